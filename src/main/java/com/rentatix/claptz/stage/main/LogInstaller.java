package com.rentatix.claptz.stage.main;

import de.obvara.tools.cli.CLICommandline;
import de.obvara.tools.cli.ICLIOption;
import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.TemplateEvaluator;
import de.obvara.tools.functor.Args;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;

/**
 * Installs a default logging
 * 
 * This is not intended for full logging configuration, but rather allow crucial
 * logging in cases where things fail before a regular logging is installed.
 * 
 */
@SuppressWarnings("restriction")
public class LogInstaller {

	static private final Logger Log = PACKAGE.Log;

	/**
	 * Specify this commandline option to disable installing the default log
	 * configuration
	 */
	public static final String CLIOPT_NOLOGCONFIG = "nologconfig";

	private String properties;

	public String getProperties() {
		return properties;
	}

	@PostConstruct
	public void install() {
		ICLIOption optNologconfig = CLICommandline.get().getOption(
				CLIOPT_NOLOGCONFIG);
		if (optNologconfig != null) {
			optNologconfig.setProcessed(true);
			return;
		}
		try {
			properties = (String) TemplateEvaluator.get().evaluate(properties,
					Args.create());
		} catch (EvaluationException e) {
			// ignored
		}
		/*
		 * backslashes (used in windows filenames) are replaced by slashes
		 * before the configuration is read.
		 */
		properties = properties.replace('\\', '/');
		ByteArrayInputStream in = new ByteArrayInputStream(properties
				.getBytes());
		try {
			LogManager.getLogManager().readConfiguration(in);
		} catch (Exception e) {
			Log.log(Level.SEVERE, "error installing default logging", e);
		}
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

}
