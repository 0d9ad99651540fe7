/*
 * Parses equation text by recursive descent into a tree of serializable nodes, with one parse
 * method per grammar rule and all of them sharing the cursor pos over the text. evaluate resets
 * pos, so the same compiler can parse its text again, and peek skips spaces before every token.
 * Operand symbols go to the node factory, which makes their leaf nodes. Each node's acceptPostfix
 * visits its children left to right and then itself, so visitors see the operands before the
 * operator that uses them.
 */
package janus.data.calculus;

import java.io.Serializable;

/**
 * Compiles the text of an equation into a tree of nodes, which visitors walk in postfix order.
 * <pre>
 *   expression := term (('+' | '-') term)*
 *   term       := factor (('*' | '/') factor)*
 *   factor     := ('-' | '+') factor | primary ('^' factor)?
 *   primary    := number | symbol | function '(' expression ')' | '(' expression ')'
 *   function   := 'sin' | 'cos' | 'sqrt'
 *   symbol     := '&lt;' text '&gt;' | name
 * </pre>
 * Symbols stand for the operands; the node factory makes their nodes. sqrt(x) is compiled as
 * x ^ 0.5. Spaces are ignored.
 *
 * @see EquationPostfixVisitor
 */
public class EquationCompiler {

	/**
	 * Makes the node of a symbol (an operand) of the equation.
	 */
	public interface NodeFactory {
		/**
		 * @param symbol the symbol as written, brackets included
		 * @throws InvalidEquationException if the symbol is unknown
		 */
		public Node createSymbolNode(String symbol) throws InvalidEquationException;
	}

	/**
	 * Thrown by a visitor that can't visit a node; it carries the cause.
	 */
	public static class NodeVisitorException extends Exception {

		public static final long serialVersionUID = 5350643909130537284L;

		public NodeVisitorException(Throwable nested) {
			super(nested);
		}

		public Throwable getNested() {
			return getCause();
		}
	}

	// -----------------------------------------------------------------------
	// Nodes
	// -----------------------------------------------------------------------

	/**
	 * A node of the tree of an equation.
	 */
	public abstract static class Node implements Serializable {

		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * Visits the operands of this node, then this node.
		 */
		public abstract void acceptPostfix(EquationPostfixVisitor visitor) throws NodeVisitorException;
	}

	public static class Constant extends Node {

		public static final long serialVersionUID = 5350643909130537284L;

		private final double value;

		public Constant(double value) {
			this.value = value;
		}

		public double getValue() {
			return value;
		}

		public void acceptPostfix(EquationPostfixVisitor visitor) throws NodeVisitorException {
			visitor.visit(this);
		}

		/** An integral value is written without decimals, for example "2". */
		public String toString() {
			// Integral values below 1e15 in magnitude print without a fraction: 2.0 gives "2",
			// while 2.5 gives "2.5" and 1e20 goes through Double.toString as "1.0E20".
			if (value == Math.rint(value) && Math.abs(value) < 1e15)
				return Long.toString((long) value);
			return Double.toString(value);
		}
	}

	/** A node of one operand. */
	abstract static class UnaryNode extends Node {

		public static final long serialVersionUID = 5350643909130537284L;

		final Node operand;
		private final String name;

		UnaryNode(Node operand, String name) {
			this.operand = operand;
			this.name = name;
		}

		/** For example "-x" or "sin(x)". */
		public String toString() {
			// Decides by name length. Only Neg has a one-letter name, so only it prints without
			// its own parentheses. A Neg of a Plus still prints "-(a + b)" because the binary node
			// adds its own.
			return name.length() == 1 ? name + operand : name + "(" + operand + ")";
		}
	}

	/** A node of two operands. */
	abstract static class BinaryNode extends Node {

		public static final long serialVersionUID = 5350643909130537284L;

		final Node lhs;
		final Node rhs;
		private final String operator;

		BinaryNode(Node lhs, Node rhs, String operator) {
			this.lhs = lhs;
			this.rhs = rhs;
			this.operator = operator;
		}

		/**
		 * Left before right, so operands reach the visitor in their text order.
		 */
		void acceptOperands(EquationPostfixVisitor visitor) throws NodeVisitorException {
			lhs.acceptPostfix(visitor);
			rhs.acceptPostfix(visitor);
		}

		/** For example "(a + b)". */
		public String toString() {
			// Every binary node adds its own parentheses, so printing never depends on precedence:
			// 1 + 2 * 3 prints "(1 + (2 * 3))".
			return "(" + lhs + " " + operator + " " + rhs + ")";
		}
	}

	public static class Neg extends UnaryNode {
		public static final long serialVersionUID = 5350643909130537284L;
		public Neg(Node operand) { super(operand, "-"); }
		public void acceptPostfix(EquationPostfixVisitor visitor) throws NodeVisitorException {
			operand.acceptPostfix(visitor);
			visitor.visit(this);
		}
	}

	public static class Sin extends UnaryNode {
		public static final long serialVersionUID = 5350643909130537284L;
		public Sin(Node operand) { super(operand, "sin"); }
		public void acceptPostfix(EquationPostfixVisitor visitor) throws NodeVisitorException {
			operand.acceptPostfix(visitor);
			visitor.visit(this);
		}
	}

	public static class Cos extends UnaryNode {
		public static final long serialVersionUID = 5350643909130537284L;
		public Cos(Node operand) { super(operand, "cos"); }
		public void acceptPostfix(EquationPostfixVisitor visitor) throws NodeVisitorException {
			operand.acceptPostfix(visitor);
			visitor.visit(this);
		}
	}

	public static class Plus extends BinaryNode {
		public static final long serialVersionUID = 5350643909130537284L;
		public Plus(Node lhs, Node rhs) { super(lhs, rhs, "+"); }
		public void acceptPostfix(EquationPostfixVisitor visitor) throws NodeVisitorException {
			acceptOperands(visitor);
			visitor.visit(this);
		}
	}

	public static class Minus extends BinaryNode {
		public static final long serialVersionUID = 5350643909130537284L;
		public Minus(Node lhs, Node rhs) { super(lhs, rhs, "-"); }
		public void acceptPostfix(EquationPostfixVisitor visitor) throws NodeVisitorException {
			acceptOperands(visitor);
			visitor.visit(this);
		}
	}

	public static class Mult extends BinaryNode {
		public static final long serialVersionUID = 5350643909130537284L;
		public Mult(Node lhs, Node rhs) { super(lhs, rhs, "*"); }
		public void acceptPostfix(EquationPostfixVisitor visitor) throws NodeVisitorException {
			acceptOperands(visitor);
			visitor.visit(this);
		}
	}

	public static class Divide extends BinaryNode {
		public static final long serialVersionUID = 5350643909130537284L;
		public Divide(Node lhs, Node rhs) { super(lhs, rhs, "/"); }
		public void acceptPostfix(EquationPostfixVisitor visitor) throws NodeVisitorException {
			acceptOperands(visitor);
			visitor.visit(this);
		}
	}

	public static class Pow extends BinaryNode {
		public static final long serialVersionUID = 5350643909130537284L;
		public Pow(Node lhs, Node rhs) { super(lhs, rhs, "^"); }
		public void acceptPostfix(EquationPostfixVisitor visitor) throws NodeVisitorException {
			acceptOperands(visitor);
			visitor.visit(this);
		}
	}

	// -----------------------------------------------------------------------
	// Compiler
	// -----------------------------------------------------------------------

	private final String text;
	private final NodeFactory factory;
	/** Index of the next character to read. */
	private int pos;

	public EquationCompiler(String text, NodeFactory factory) {
		this.text = text;
		// The factory is asked for a node for every operand symbol, and any exception it throws
		// stops compilation.
		this.factory = factory;
	}

	/**
	 * @return the root Node of the equation, or null when the text holds only spaces
	 * @throws InvalidEquationException if the text is not a valid equation
	 */
	public Object evaluate() throws InvalidEquationException {
		// Resets the cursor, so each call parses the whole text from the start.
		pos = 0;
		// Empty or all-space text yields null rather than an error.
		if (peek() < 0)
			return null;
		Node result = parseExpression();
		// Anything left after a full expression is an error: "1 2" reads 1, stops at the 2, and
		// fails with "Unexpected '2' at position 3".
		if (peek() >= 0)
			throw unexpected();
		return result;
	}

	private Node parseExpression() throws InvalidEquationException {
		Node result = parseTerm();
		// A loop rather than recursion builds left-associative trees: a - b - c becomes
		// Minus(Minus(a, b), c).
		for (int c = peek(); c == '+' || c == '-'; c = peek()) {
			pos++;
			Node rhs = parseTerm();
			// The cast gives both branches of the conditional the type Node.
			result = (c == '+') ? (Node) new Plus(result, rhs) : new Minus(result, rhs);
		}
		return result;
	}

	private Node parseTerm() throws InvalidEquationException {
		Node result = parseFactor();
		// Left-associative like parseExpression: 8 / 4 / 2 groups as Divide(Divide(8, 4), 2).
		for (int c = peek(); c == '*' || c == '/'; c = peek()) {
			pos++;
			Node rhs = parseFactor();
			result = (c == '*') ? (Node) new Mult(result, rhs) : new Divide(result, rhs);
		}
		return result;
	}

	private Node parseFactor() throws InvalidEquationException {
		int c = peek();
		// Unary signs bind tighter than * and / but looser than ^: -2^2 parses as Neg(Pow(2, 2)).
		if (c == '-') {
			pos++;
			return new Neg(parseFactor());
		}
		if (c == '+') {
			pos++;
			// A leading plus is dropped and makes no node.
			return parseFactor();
		}
		Node base = parsePrimary();
		if (peek() == '^') {
			pos++;
			// The exponent is parsed as a factor, which makes ^ right-associative: 2^3^2 is Pow(2,
			// Pow(3, 2)), and 2^-1 is accepted as Pow(2, Neg(1)).
			return new Pow(base, parseFactor());
		}
		return base;
	}

	private Node parsePrimary() throws InvalidEquationException {
		int c = peek();
		if (c < 0)
			throw new InvalidEquationException("Unexpected end of equation");
		if (c == '(') {
			pos++;
			return parseClosedExpression();
		}
		// A leading dot also starts a number, as in ".5".
		if (Character.isDigit((char) c) || c == '.')
			return parseNumber();
		if (c == '<') {
			// The symbol runs to the first '>' after it, with no nesting. Spaces inside are kept,
			// and the brackets stay in the text given to the factory, as in "<xs>".
			int end = text.indexOf('>', pos);
			if (end < 0)
				throw new InvalidEquationException("Missing '>' after position " + (pos + 1));
			String symbol = text.substring(pos, end + 1);
			pos = end + 1;
			return factory.createSymbolNode(symbol);
		}
		// Names start with a letter or underscore and continue with letters, digits or
		// underscores. peek is not called inside the loop, so a space ends the name.
		if (Character.isLetter((char) c) || c == '_') {
			int start = pos;
			while (pos < text.length()
				&& (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
				pos++;
			String name = text.substring(start, pos);
			// Only sin, cos and sqrt followed by '(' become functions, and spaces before the '('
			// are allowed. Any other name, or one of these three without '(', goes to the factory
			// as a symbol, so a bare "sin" is an operand.
			if (peek() == '(' && (name.equals("sin") || name.equals("cos") || name.equals("sqrt"))) {
				pos++;
				Node operand = parseClosedExpression();
				if (name.equals("sin"))
					return new Sin(operand);
				if (name.equals("cos"))
					return new Cos(operand);
				// sqrt(x) becomes Pow(x, 0.5), which prints as "(x ^ 0.5)".
				return new Pow(operand, new Constant(0.5));
			}
			return factory.createSymbolNode(name);
		}
		// Reached for any other character, such as ')' or '*' where an operand is expected.
		throw unexpected();
	}

	/** An expression followed by ')', the '(' being read. */
	private Node parseClosedExpression() throws InvalidEquationException {
		Node result = parseExpression();
		// For "(1 + 2" the text ends first, and the message gives position 7, one past the last
		// character.
		if (peek() != ')')
			throw new InvalidEquationException("Missing ')' at position " + (pos + 1));
		pos++;
		return result;
	}

	/** For example "2", "0.5", ".5" or "1.5e-3". */
	private Node parseNumber() throws InvalidEquationException {
		int start = pos;
		// Digits and dots are taken greedily without counting the dots, so "1.2.3" is read whole
		// and then rejected by parseDouble.
		while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
			pos++;
		if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
			// mark keeps the position of the 'e', so the cursor can step back when no exponent
			// digits follow.
			int mark = pos++;
			if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-'))
				pos++;
			// Without digits after the 'e' or its sign, the number ends before the 'e': "2ex"
			// reads 2, and evaluate then fails with "Unexpected 'e' at position 2".
			if (pos < text.length() && Character.isDigit(text.charAt(pos))) {
				while (pos < text.length() && Character.isDigit(text.charAt(pos)))
					pos++;
			} else {
				// No exponent: the 'e' starts something else
				pos = mark;
			}
		}
		String number = text.substring(start, pos);
		try {
			return new Constant(Double.parseDouble(number));
		} catch (NumberFormatException e) {
			// Positions in messages count from 1, here from the first character of the number.
			throw new InvalidEquationException("Invalid number '" + number + "' at position " + (start + 1));
		}
	}

	/**
	 * Skips spaces.
	 * @return the next character, or -1 at the end of the text
	 */
	private int peek() {
		// Each parse step calls this before it looks, which lets spaces appear between any two
		// tokens but not inside a number or name.
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
		// -1 marks the end of the text, which is why callers test c < 0 or c >= 0.
		return pos < text.length() ? text.charAt(pos) : -1;
	}

	private InvalidEquationException unexpected() {
		// Called only after peek found a character, so pos lies inside the text; the reported
		// position counts from 1.
		return new InvalidEquationException("Unexpected '" + text.charAt(pos) + "' at position " + (pos + 1));
	}
}
