// Stand-in for the maker's de.obvara.tools library, which no registry serves.
package de.obvara.tools.expression;

import de.obvara.tools.environment.file.IFileEnvironment;
import de.obvara.tools.functor.IArgs;

/**
 * Resolves environment variables of the process, then the directories "basedir", "profiledir",
 * "workingdir" and "tempdir" of a file environment.
 */
public class EnvironmentResolver implements IStringEvaluator {

	private final IFileEnvironment environment;

	public EnvironmentResolver(IFileEnvironment environment) {
		this.environment = environment;
	}

	public Object evaluate(String expression, IArgs args) throws EvaluationException {
		String value = System.getenv(expression);
		if (value != null) {
			return value;
		}
		if (environment != null) {
			if ("basedir".equals(expression)) {
				return environment.getBaseDir().getAbsolutePath();
			} else if ("profiledir".equals(expression)) {
				return environment.getProfileDir().getAbsolutePath();
			} else if ("workingdir".equals(expression)) {
				return environment.getWorkingDir().getAbsolutePath();
			} else if ("tempdir".equals(expression)) {
				return environment.getTempDir().getAbsolutePath();
			}
		}
		throw new VariableException(expression);
	}
}
