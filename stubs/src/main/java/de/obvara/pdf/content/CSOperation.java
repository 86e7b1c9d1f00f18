// Stand-in for the maker's de.obvara.pdf library, which no registry serves.
package de.obvara.pdf.content;

import java.util.List;

/**
 * An operation of a content stream: its operator and operands.
 */
public class CSOperation {

	private final String operator;

	private final List<Object> operands;

	public CSOperation(String operator, List<Object> operands) {
		this.operator = operator;
		this.operands = operands;
	}

	public Object getOperand(int index) {
		return operands.get(index);
	}

	public String getOperator() {
		return operator;
	}
}
