package de.obvara.tools.license;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The format of the dates in a license and its hash: "yyyy-MM-dd" in the local time zone, parsed
 * strictly. Not thread safe, like every {@link Format}.
 */
public class LicenseDateFormat extends Format {

	private static final long serialVersionUID = 1L;

	private final SimpleDateFormat format;

	public LicenseDateFormat() {
		super();
		format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT); //$NON-NLS-1$
		format.setLenient(false);
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		return format.format(obj, toAppendTo, pos);
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		return format.parseObject(source, pos);
	}
}
