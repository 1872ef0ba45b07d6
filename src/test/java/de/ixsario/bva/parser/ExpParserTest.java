/*
 * Checks the expression grammar's lexer and parser. eval parses a string through the eval rule and
 * compares whether any error report occurred with the expected validity. Valid formulas are
 * checked for value within 1e-9, and broken ones only for being reported.
 */
package de.ixsario.bva.parser;

import static org.junit.Assert.*;

import java.util.BitSet;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.atn.ATNConfigSet;
import org.antlr.v4.runtime.dfa.DFA;
import org.junit.Test;

public class ExpParserTest
{
  /** Counts every report, as the calculator's listener does. */
  private static class CountingListener implements ANTLRErrorListener
  {
    /**
     * Ambiguity and context reports count as well as syntax errors, so any of them marks a formula
     * invalid.
     */
    int reports;

    public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
        String msg, RecognitionException e)
    {
      reports++;
    }

    public void reportAmbiguity(Parser recognizer, DFA dfa, int startIndex, int stopIndex, BitSet ambigAlts,
        ATNConfigSet configs)
    {
      reports++;
    }

    public void reportAttemptingFullContext(Parser recognizer, DFA dfa, int startIndex, int stopIndex,
        ATNConfigSet configs)
    {
      reports++;
    }

    public void reportContextSensitivity(Parser recognizer, DFA dfa, int startIndex, int stopIndex,
        ATNConfigSet configs)
    {
      reports++;
    }
  }

  private static double eval(String formula, boolean valid)
  {
    CountingListener listener = new CountingListener();
    ExpLexer lexer = new ExpLexer(new ANTLRInputStream(formula));
    // Dropping the default listeners leaves only the counter, which lexer and parser share, so
    // foreign characters such as the x in 2x3 count too.
    lexer.removeErrorListeners();
    lexer.addErrorListener(listener);
    ExpParser parser = new ExpParser(new CommonTokenStream(lexer));
    parser.removeErrorListeners();
    parser.addErrorListener(listener);
    // A value is produced even for broken input and is returned unchecked.
    double value = parser.eval().value;
    assertEquals(formula, valid, listener.reports == 0);
    return value;
  }

  @Test
  public void operatorsKeepTheirPrecedenceAndBracketsGroup()
  {
    assertEquals(14, eval("2+3*4", true), 1e-9);
    assertEquals(20, eval("(2+3)*4", true), 1e-9);
    // Left to right: (10-4)-3 gives 3, where 10-(4-3) would give 9.
    assertEquals(3, eval("10-4-3", true), 1e-9);
    // (8/4)/2 gives 1, where 8/(4/2) would give 4.
    assertEquals(1, eval("8/4/2", true), 1e-9);
    assertEquals(2000, eval("((1.5+0.5))*1000", true), 1e-9);
  }

  @Test
  public void incompleteOrForeignInputIsReported()
  {
    for (String formula : new String[] { "2*", "(2+3", "2+3)", "1.", "2x3", "" }) {
      eval(formula, false);
    }
  }
}
