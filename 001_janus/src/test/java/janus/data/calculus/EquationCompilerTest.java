/*
 * Compiles equation text into a tree of EquationCompiler.Node objects and walks the tree postfix
 * with visitors. The factory maps the symbol "<a>" to a RelativesRefs operand. One visitor reduces
 * the tree to a Function, and another prints it fully parenthesised. Further tests check that
 * blank text yields no tree and that malformed text throws InvalidEquationException.
 */
package janus.data.calculus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import janus.data.Function;
import janus.data.Parameters;
import janus.data.Variable;
import janus.db.RelativesRefs;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class EquationCompilerTest {

	/**
	 * This is the one operand that "<a>" stands for; resolve asserts that every reference reaching
	 * the resolver is this same object.
	 */
	private final RelativesRefs operand = new RelativesRefs();

	private EquationCompiler.Node compile(String text) throws InvalidEquationException {
		// Only "<a>" is registered, so any other symbol, such as "<b>", is unknown to the
		// compiler.
		Map symbols = new HashMap();
		symbols.put("<a>", operand);
		// evaluate returns Object, and the cast passes null through for blank text, as
		// blankEquationGivesNoResult expects.
		return (EquationCompiler.Node) new EquationCompiler(text, new DataFunctionComputedNodeFactory(symbols)).evaluate();
	}

	/** Resolves the equation, the operand being the function a(E) = E. */
	private Function resolve(EquationCompiler.Node root) throws EquationCompiler.NodeVisitorException {
		// The anonymous subclass overrides executeRelRefs so that each operand resolves to the
		// identity function of E instead of loading data. The constructor arguments are passed as
		// they stand.
		EquationResolverFunction resolver = new EquationResolverFunction(null, null, 1, null, 0.0) {
			protected Object executeRelRefs(RelativesRefs relRefs) {
				assertEquals(operand, relRefs);
				return new IdentityFunction(Variable.E);
			}
		};
		// The postfix walk pushes operand results and combines them at each operator, so a
		// well-formed tree leaves exactly one Function on the stack.
		root.acceptPostfix(resolver);
		assertEquals(1, resolver.getStackSize());
		return (Function) resolver.pop();
	}

	@Test
	public void equationIsComputedOnAFunction() throws Exception {
		// At E = 4 this gives 2*4 + 1 - 4/4 = 8 + 1 - 1 = 8.
		Function f = resolve(compile("2 * <a> + 1 - <a> / 4"));
		Parameters p = new Parameters(new Variable[] { Variable.E });
		p.setValue(Variable.E, 4.0);
		assertEquals(2 * 4 + 1 - 4 / 4.0, f.getY(p), 1e-12);
	}

	@Test
	public void precedenceAndSigns() throws Exception {
		EquationStringRepresentationVisitor v = new EquationStringRepresentationVisitor(null, null);
		// The printed tree shows that * and / bind tighter than + and -, and that equal operators
		// group left to right, as in ((-2 * (3 + 4)) / 5). The "-2" after a minus becomes a signed
		// constant, and every number prints as a double.
		compile("1 - -2 * (3 + 4) / 5").acceptPostfix(v);
		assertEquals("( 1.0 - ( ( -2.0 * ( 3.0 + 4.0 ) ) / 5.0 ) )", v.getResult());
	}

	@Test
	public void blankEquationGivesNoResult() throws Exception {
		assertNull(compile("   "));
	}

	@Test
	public void invalidEquationsAreRejected() {
		// Each text is malformed in its own way: an unclosed parenthesis, two numbers with no
		// operator, an unknown symbol, a missing right operand, and a word the compiler does not
		// accept.
		String[] texts = { "2 * (3 + 4", "2 3", "<b> + 1", "2 *", "sqrt 2" };
		for (int i = 0; i < texts.length; i++) {
			try {
				compile(texts[i]);
				// This line is reached only if compile returns without throwing; the offending
				// text becomes the failure message.
				fail(texts[i]);
			} catch (InvalidEquationException e) {
				// expected
			}
		}
	}
}
