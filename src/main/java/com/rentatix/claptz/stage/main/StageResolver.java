/*
 * Turns an expression key into a stage value: fixed keys map to stage directories, returned as
 * absolute paths, or to the name and version numbers. Any other key is looked up as a stage
 * attribute and returned as its string form.
 */
package com.rentatix.claptz.stage.main;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.IStringEvaluator;
import de.obvara.tools.functor.IArgs;

/**
 * A string evaluator that resolves stage directories, name and version and
 * falls back to the stage attributes.
 * 
 */
public class StageResolver implements IStringEvaluator {

	private IStage stage;

	public StageResolver(IStage stage) {
		this.stage = stage;
	}

	@Override
	public Object evaluate(String expr, IArgs args) throws EvaluationException {
		if ("basedir".equals(expr)) {
			return stage.getBaseDir().getAbsolutePath();
		} else if ("profiledir".equals(expr)) {
			return stage.getProfileDir().getAbsolutePath();
		} else if ("workingdir".equals(expr)) {
			return stage.getWorkingDir().getAbsolutePath();
		} else if ("tempdir".equals(expr)) {
			return stage.getTempDir().getAbsolutePath();
		} else if ("name".equals(expr)) {
			return stage.getName();
		} else if ("version".equals(expr)) {
			// Joins the three numbers with dots, e.g. major 2, minor 5, micro 1 gives "2.5.1"; the
			// single major, micro and minor keys return the boxed int, not a string.
			return stage.getMajor() + "." + stage.getMinor() + "."
					+ stage.getMicro();
		} else if ("major".equals(expr)) {
			return stage.getMajor();
		} else if ("micro".equals(expr)) {
			return stage.getMicro();
		} else if ("minor".equals(expr)) {
			return stage.getMinor();
		} else if ("homedir".equals(expr)) {
			// homedir and userdir resolve to the same paths as basedir and profiledir.
			return stage.getBaseDir().getAbsolutePath();
		} else if ("userdir".equals(expr)) {
			return stage.getProfileDir().getAbsolutePath();
		} else {
			Object attr = stage.getAttribute(expr);
			// A missing attribute raises an EvaluationException naming the key instead of
			// returning null.
			if (attr == null) {
				throw new EvaluationException("can't evaluate '" + expr + "'");
			}
			return attr.toString();
		}
	}
}
