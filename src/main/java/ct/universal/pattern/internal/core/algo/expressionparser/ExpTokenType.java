/*
 * Defines the fixed table of token kinds an expression tokenizer can produce. Each constant
 * carries a category, a numeric type and literal format for number tokens, and the exact text for
 * fixed-spelling operators and punctuation. When the enum class initializes, the static block
 * checks each constant's text length against its category. It then builds two read-only subsets of
 * the table in declaration order, one returned by propertyParserTokenTypes and one by
 * pythonTokenTypes, which differ only in which comment kinds they leave out. Callers read
 * per-constant properties through the getters and get the same subset list on every call.
 */
package ct.universal.pattern.internal.core.algo.expressionparser;

import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each constant's arguments are category, numeric type, number format and fixed text, in that
 * order; the text is null for SPECIAL and SYMPAT constants and holds the exact spelling for SYMBOL
 * and SYMSEQn constants.
 */
public enum ExpTokenType
{
	/**
	 * SPECIAL constants have no text and no numeric meaning; END_OF_DATA is the type that
	 * ExpTokenizer.endOfDataReached compares the next token against.
	 */
	END_OF_DATA                                      (Category.SPECIAL , NumType.NONE                  , NumFormat.NONE    , null),
	UNKNOWN                                          (Category.SPECIAL , NumType.NONE                  , NumFormat.NONE    , null),
	UNRECOGNIZED                                     (Category.SPECIAL , NumType.NONE                  , NumFormat.NONE    , null),

	/**
	 * SYMPAT constants are not tied to one fixed spelling, so their string stays null; the comment
	 * kinds here are the ones the static block drops from one list or the other.
	 */
	SYMPAT_WHITE_SPACE                               (Category.SYMPAT  , NumType.NONE                  , NumFormat.NONE    , null),
	SYMPAT_COMMENT_HASH                              (Category.SYMPAT  , NumType.NONE                  , NumFormat.NONE    , null),
	SYMPAT_COMMENT_SLASH_SLASH                       (Category.SYMPAT  , NumType.NONE                  , NumFormat.NONE    , null),
	SYMPAT_COMMENT_SLASH_ASTERISK                    (Category.SYMPAT  , NumType.NONE                  , NumFormat.NONE    , null),
	SYMPAT_COMMENT_SLASH_ASTERISK_UNTERMINATED       (Category.SYMPAT  , NumType.NONE                  , NumFormat.NONE    , null),

	SYMPAT_IDENTIFIER                                (Category.SYMPAT  , NumType.NONE                  , NumFormat.NONE    , null),
	SYMPAT_HASH_IDENTIFIER                           (Category.SYMPAT  , NumType.NONE                  , NumFormat.NONE    , null),
	SYMPAT_DOLLAR_IDENTIFIER                         (Category.SYMPAT  , NumType.NONE                  , NumFormat.NONE    , null),

	SYMPAT_STRING_DOUBLE_QUOTED                      (Category.SYMPAT  , NumType.NONE                  , NumFormat.NONE    , null),
	SYMPAT_STRING_DOUBLE_QUOTED_UNTERMINATED         (Category.SYMPAT  , NumType.NONE                  , NumFormat.NONE    , null),

	/**
	 * Number constants pair a NumType (width and signedness) with a NumFormat (radix, integer or
	 * floating-point), so for example SYMPAT_NUMBER_UNSIGNED_LONG_INT_HEX reports
	 * UNSIGNED_LONG_INT and INT_HEX; these are the only constants for which isNumber returns true.
	 */
	SYMPAT_NUMBER_SIGNED_INT_BIN                     (Category.SYMPAT  , NumType.SIGNED_INT            , NumFormat.INT_BIN , null),
	SYMPAT_NUMBER_SIGNED_INT_OCT                     (Category.SYMPAT  , NumType.SIGNED_INT            , NumFormat.INT_OCT , null),
	SYMPAT_NUMBER_SIGNED_INT_DEC                     (Category.SYMPAT  , NumType.SIGNED_INT            , NumFormat.INT_DEC , null),
	SYMPAT_NUMBER_SIGNED_INT_HEX                     (Category.SYMPAT  , NumType.SIGNED_INT            , NumFormat.INT_HEX , null),

	SYMPAT_NUMBER_SIGNED_LONG_INT_BIN                (Category.SYMPAT  , NumType.SIGNED_LONG_INT       , NumFormat.INT_BIN , null),
	SYMPAT_NUMBER_SIGNED_LONG_INT_OCT                (Category.SYMPAT  , NumType.SIGNED_LONG_INT       , NumFormat.INT_OCT , null),
	SYMPAT_NUMBER_SIGNED_LONG_INT_DEC                (Category.SYMPAT  , NumType.SIGNED_LONG_INT       , NumFormat.INT_DEC , null),
	SYMPAT_NUMBER_SIGNED_LONG_INT_HEX                (Category.SYMPAT  , NumType.SIGNED_LONG_INT       , NumFormat.INT_HEX , null),

	SYMPAT_NUMBER_SIGNED_LONG_LONG_INT_BIN           (Category.SYMPAT  , NumType.SIGNED_LONG_LONG_INT  , NumFormat.INT_BIN , null),
	SYMPAT_NUMBER_SIGNED_LONG_LONG_INT_OCT           (Category.SYMPAT  , NumType.SIGNED_LONG_LONG_INT  , NumFormat.INT_OCT , null),
	SYMPAT_NUMBER_SIGNED_LONG_LONG_INT_DEC           (Category.SYMPAT  , NumType.SIGNED_LONG_LONG_INT  , NumFormat.INT_DEC , null),
	SYMPAT_NUMBER_SIGNED_LONG_LONG_INT_HEX           (Category.SYMPAT  , NumType.SIGNED_LONG_LONG_INT  , NumFormat.INT_HEX , null),

	SYMPAT_NUMBER_UNSIGNED_INT_BIN                   (Category.SYMPAT  , NumType.UNSIGNED_INT          , NumFormat.INT_BIN , null),
	SYMPAT_NUMBER_UNSIGNED_INT_OCT                   (Category.SYMPAT  , NumType.UNSIGNED_INT          , NumFormat.INT_OCT , null),
	SYMPAT_NUMBER_UNSIGNED_INT_DEC                   (Category.SYMPAT  , NumType.UNSIGNED_INT          , NumFormat.INT_DEC , null),
	SYMPAT_NUMBER_UNSIGNED_INT_HEX                   (Category.SYMPAT  , NumType.UNSIGNED_INT          , NumFormat.INT_HEX , null),

	SYMPAT_NUMBER_UNSIGNED_LONG_INT_BIN              (Category.SYMPAT  , NumType.UNSIGNED_LONG_INT     , NumFormat.INT_BIN , null),
	SYMPAT_NUMBER_UNSIGNED_LONG_INT_OCT              (Category.SYMPAT  , NumType.UNSIGNED_LONG_INT     , NumFormat.INT_OCT , null),
	SYMPAT_NUMBER_UNSIGNED_LONG_INT_DEC              (Category.SYMPAT  , NumType.UNSIGNED_LONG_INT     , NumFormat.INT_DEC , null),
	SYMPAT_NUMBER_UNSIGNED_LONG_INT_HEX              (Category.SYMPAT  , NumType.UNSIGNED_LONG_INT     , NumFormat.INT_HEX , null),

	SYMPAT_NUMBER_UNSIGNED_LONG_LONG_INT_BIN         (Category.SYMPAT  , NumType.UNSIGNED_LONG_LONG_INT, NumFormat.INT_BIN , null),
	SYMPAT_NUMBER_UNSIGNED_LONG_LONG_INT_OCT         (Category.SYMPAT  , NumType.UNSIGNED_LONG_LONG_INT, NumFormat.INT_OCT , null),
	SYMPAT_NUMBER_UNSIGNED_LONG_LONG_INT_DEC         (Category.SYMPAT  , NumType.UNSIGNED_LONG_LONG_INT, NumFormat.INT_DEC , null),
	SYMPAT_NUMBER_UNSIGNED_LONG_LONG_INT_HEX         (Category.SYMPAT  , NumType.UNSIGNED_LONG_LONG_INT, NumFormat.INT_HEX , null),

	/**
	 * Floating-point kinds use only FLP_DEC or FLP_HEX, never an INT_ format, so integer and
	 * floating literals can be told apart by the format alone.
	 */
	SYMPAT_NUMBER_FLOAT_DEC                          (Category.SYMPAT  , NumType.FLOAT                 , NumFormat.FLP_DEC , null),
	SYMPAT_NUMBER_FLOAT_HEX                          (Category.SYMPAT  , NumType.FLOAT                 , NumFormat.FLP_HEX , null),

	SYMPAT_NUMBER_DOUBLE_DEC                         (Category.SYMPAT  , NumType.DOUBLE                , NumFormat.FLP_DEC , null),
	SYMPAT_NUMBER_DOUBLE_HEX                         (Category.SYMPAT  , NumType.DOUBLE                , NumFormat.FLP_HEX , null),

	SYMPAT_NUMBER_LONG_DOUBLE_DEC                    (Category.SYMPAT  , NumType.LONG_DOUBLE           , NumFormat.FLP_DEC , null),
	SYMPAT_NUMBER_LONG_DOUBLE_HEX                    (Category.SYMPAT  , NumType.LONG_DOUBLE           , NumFormat.FLP_HEX , null),

	/**
	 * SYMBOL constants must carry exactly one character, and tokenTypesLookOk reports the table as
	 * malformed during class initialization if any does not.
	 */
	SYMBOL_ROUND_BRACKET_OPEN                        (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "("),
	SYMBOL_ROUND_BRACKET_CLOSE                       (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , ")"),
	SYMBOL_SQUARE_BRACKET_OPEN                       (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "["),
	SYMBOL_SQUARE_BRACKET_CLOSE                      (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "]"),
	SYMBOL_CURLY_BRACKET_OPEN                        (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "{"),
	SYMBOL_CURLY_BRACKET_CLOSE                       (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "}"),
	SYMBOL_LESS                                      (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "<"),
	SYMBOL_GREATER                                   (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , ">"),
	SYMBOL_EQUAL                                     (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "="),
	SYMBOL_AMPERSAND                                 (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "&"),
	SYMBOL_PIPE                                      (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "|"),
	SYMBOL_HAT                                       (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "^"),
	SYMBOL_TILDE                                     (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "~"),
	SYMBOL_PLUS                                      (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "+"),
	SYMBOL_MINUS                                     (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "-"),
	SYMBOL_ASTERISK                                  (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "*"),
	SYMBOL_SLASH                                     (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "/"),
	SYMBOL_PERCENT                                   (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "%"),
	SYMBOL_DOLLAR                                    (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "$"),
	SYMBOL_DOT                                       (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "."),
	SYMBOL_COMMA                                     (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , ","),
	SYMBOL_COLON                                     (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , ":"),
	SYMBOL_SEMICOLON                                 (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , ";"),
	SYMBOL_EXCLAMATION_MARK                          (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "!"),
	SYMBOL_QUESTION_MARK                             (Category.SYMBOL  , NumType.NONE                  , NumFormat.NONE    , "?"),

	/**
	 * SYMSEQ2 texts must be exactly two characters long, and several begin with a character that
	 * is also a SYMBOL, such as "<" and "<=", so the table alone does not decide which of the two
	 * a given input yields.
	 */
	SYMSEQ2_LESS_GREATER                             (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "<>"),
	SYMSEQ2_MINUS_GREATER                            (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "->"),
	SYMSEQ2_EQUAL_GREATER                            (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "=>"),
	SYMSEQ2_LESS_EQUAL                               (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "<="),
	SYMSEQ2_GREATER_EQUAL                            (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , ">="),
	SYMSEQ2_EQUAL_EQUAL                              (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "=="),
	SYMSEQ2_EXCLAMATION_MARK_EQUAL                   (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "!="),
	SYMSEQ2_PLUS_EQUAL                               (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "+="),
	SYMSEQ2_MINUS_EQUAL                              (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "-="),
	SYMSEQ2_ASTERISK_EQUAL                           (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "*="),
	SYMSEQ2_SLASH_EQUAL                              (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "/="),
	SYMSEQ2_PERCENT_EQUAL                            (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "%="),
	SYMSEQ2_AMPERSAND_EQUAL                          (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "&="),
	SYMSEQ2_PIPE_EQUAL                               (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "|="),
	SYMSEQ2_HAT_EQUAL                                (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "^="),
	SYMSEQ2_LESS_LESS                                (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "<<"),
	SYMSEQ2_GREATER_GREATER                          (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , ">>"),
	SYMSEQ2_ASTERISK_ASTERISK                        (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "**"),
	SYMSEQ2_SLASH_SLASH                              (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "//"),
	SYMSEQ2_AMPERSAND_AMPERSAND                      (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "&&"),
	SYMSEQ2_PIPE_PIPE                                (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "||"),
	SYMSEQ2_PLUS_PLUS                                (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "++"),
	SYMSEQ2_MINUS_MINUS                              (Category.SYMSEQ2 , NumType.NONE                  , NumFormat.NONE    , "--"),

	/**
	 * SYMSEQ3 texts must be three characters long; several extend a SYMSEQ2 spelling, for example
	 * ">>=" extends ">>".
	 */
	SYMSEQ3_LESS_LESS_EQUAL                          (Category.SYMSEQ3 , NumType.NONE                  , NumFormat.NONE    , "<<="),
	SYMSEQ3_GREATER_GREATER_EQUAL                    (Category.SYMSEQ3 , NumType.NONE                  , NumFormat.NONE    , ">>="),
	SYMSEQ3_ASTERISK_ASTERISK_EQUAL                  (Category.SYMSEQ3 , NumType.NONE                  , NumFormat.NONE    , "**="),
	SYMSEQ3_SLASH_SLASH_EQUAL                        (Category.SYMSEQ3 , NumType.NONE                  , NumFormat.NONE    , "//="),
	SYMSEQ3_GREATER_GREATER_GREATER                  (Category.SYMSEQ3 , NumType.NONE                  , NumFormat.NONE    , ">>>"),
	SYMSEQ3_EQUAL_EQUAL_EQUAL                        (Category.SYMSEQ3 , NumType.NONE                  , NumFormat.NONE    , "==="),
	SYMSEQ3_DOT_DOT_DOT                              (Category.SYMSEQ3 , NumType.NONE                  , NumFormat.NONE    , "..."),

	/**
	 * The only four-character sequence; the semicolon after it ends the constant list so the
	 * nested enums, fields and methods can follow.
	 */
	SYMSEQ4_GREATER_GREATER_GREATER_EQUAL            (Category.SYMSEQ4 , NumType.NONE                  , NumFormat.NONE    , ">>>=");





	/**
	 * Category sets the text length that tokenTypesLookOk requires: SYMBOL 1, SYMSEQ2 2, SYMSEQ3
	 * 3, SYMSEQ4 4, while SPECIAL and SYMPAT have no length rule.
	 */
	public enum Category
	{
		SPECIAL, SYMPAT, SYMBOL, SYMSEQ2, SYMSEQ3, SYMSEQ4
	}





	/**
	 * NONE marks non-numeric constants; the other values name the width and signedness a number
	 * token is classified with.
	 */
	public enum NumType
	{
		NONE, SIGNED_INT, SIGNED_LONG_INT, SIGNED_LONG_LONG_INT, UNSIGNED_INT, UNSIGNED_LONG_INT, UNSIGNED_LONG_LONG_INT, FLOAT, DOUBLE, LONG_DOUBLE
	}





	/**
	 * NONE is the value isNumber tests against, so a new non-number constant must use NONE and a
	 * new number constant must not.
	 */
	public enum NumFormat
	{
		NONE, INT_BIN, INT_OCT, INT_DEC, INT_HEX, FLP_DEC, FLP_HEX
	}





	/**
	 * All four instance fields are set once in the constructor and never change.
	 */
	private final Category  category;
	private final NumType   numType;
	private final NumFormat numFormat;
	/**
	 * Null for SPECIAL and SYMPAT constants; the exact spelling otherwise.
	 */
	private final String    string;
	/**
	 * Assigned once in the static block to unmodifiable views, so the accessors hand every caller
	 * the same list, and an add or remove through it throws UnsupportedOperationException.
	 */
	private static          List<ExpTokenType> propertyParserTokenTypes;
	private static          List<ExpTokenType> pythonTokenTypes;

	/**
	 * Runs after all enum constants have been constructed, which is why values() and references to
	 * constants such as SYMPAT_COMMENT_HASH are usable here; values() returns a fresh array each
	 * call, so it is fetched once and shared by all three steps.
	 */
	static
	{
		/**
		 * Check: Verify table data lay well-formed
		 */
		final ExpTokenType[] allTokenTypes = values();
		// The length check's result is passed to Verify.verifyState during class initialization,
		// before either subset list is built.
		Verify.verifyState(tokenTypesLookOk(allTokenTypes));

		/**
		 * Extract token types for builtin property parser (skip SYMPAT_COMMENT_HASH)
		 */
		propertyParserTokenTypes = Collections.unmodifiableList(extractPropertyParserTokenTypes(allTokenTypes));

		/**
		 * Extract token types for builtin python parser (skip SYMPAT_COMMENT_SLASH_SLASH and SYMPAT_COMMENT_SLASH_ASTERISK)
		 */
		pythonTokenTypes = Collections.unmodifiableList(extractPythonTokenTypes(allTokenTypes));
	}





	/**
	 * Check: Verify table data lay well-formed
	 */
	@SuppressWarnings("SameParameterValue")
	private static boolean tokenTypesLookOk(final ExpTokenType[] allTokenTypes)
	{
		// Walks every constant once and returns false at the first mismatch.
		for (final ExpTokenType tokenType : allTokenTypes)
		{
			final Category category = tokenType.getCategory();
			final String   string   = tokenType.getString();

			// Each clause applies only to its own category, so SPECIAL and SYMPAT constants, whose
			// text is null, never reach string.length(); for example "<>" under SYMSEQ2 passes
			// with length 2, while the same text filed under SYMBOL would fail.
			if (category == Category.SYMBOL  && string.length() != 1
			||  category == Category.SYMSEQ2 && string.length() != 2
			||  category == Category.SYMSEQ3 && string.length() != 3
			||  category == Category.SYMSEQ4 && string.length() != 4)
				return false;
		}

		// Reached only when every SYMBOL and SYMSEQn constant has a text of the required length.
		return true;
	}





	/**
	 * Copies every constant except SYMPAT_COMMENT_HASH into a new mutable list, in the order of
	 * the array passed in; the static block then wraps the result as unmodifiable.
	 */
	private static List<ExpTokenType> extractPropertyParserTokenTypes(final ExpTokenType[] allTokenTypes)
	{
		final List<ExpTokenType> result = new ArrayList<>();

		// Identity comparison is enough because enum constants are singletons; with the current
		// table the result has one entry fewer than values().
		for (final ExpTokenType tokenType : allTokenTypes)
			if (tokenType != SYMPAT_COMMENT_HASH)
				result.add(tokenType);

		return result;
	}





	/**
	 * Uses the same copying scheme as extractPropertyParserTokenTypes, but leaves out the two
	 * slash comment kinds instead of the hash comment.
	 */
	private static List<ExpTokenType> extractPythonTokenTypes(final ExpTokenType[] allTokenTypes)
	{
		final List<ExpTokenType> result = new ArrayList<>();

		// Only SYMPAT_COMMENT_SLASH_SLASH and SYMPAT_COMMENT_SLASH_ASTERISK are excluded, so
		// SYMPAT_COMMENT_SLASH_ASTERISK_UNTERMINATED and SYMPAT_COMMENT_HASH stay in the list.
		for (final ExpTokenType tokenType : allTokenTypes)
			if (tokenType != SYMPAT_COMMENT_SLASH_SLASH
			&&  tokenType != SYMPAT_COMMENT_SLASH_ASTERISK)
				result.add(tokenType);

		return result;
	}





	/**
	 * Category and numFormat are required to be non-null; string is null for SPECIAL and SYMPAT
	 * constants.
	 */
	ExpTokenType(final Category category, final NumType numType, final NumFormat numFormat, final String string)
	{
		Check.checkNotNull(category);
		Check.checkNotNull(numFormat);

		this.category = category;
		this.numType = numType;
		this.numFormat = numFormat;
		this.string = string;
	}





	public Category getCategory()
	{
		return category;
	}





	public NumType getNumType()
	{
		return numType;
	}





	public NumFormat getNumFormat()
	{
		return numFormat;
	}





	/**
	 * Null for SPECIAL and SYMPAT constants, so a caller that reads it without checking the
	 * category may get null.
	 */
	public String getString()
	{
		return string;
	}





	/**
	 * Decided by format alone: true for the 30 SYMPAT_NUMBER_* constants and false for every other
	 * constant, since each of those is declared with NumFormat.NONE; for example
	 * SYMPAT_NUMBER_FLOAT_HEX gives true and SYMBOL_PLUS gives false.
	 */
	public boolean isNumber()
	{
		return numFormat != NumFormat.NONE;
	}





	/**
	 * Returns the table without SYMPAT_COMMENT_HASH, in declaration order, as the same
	 * unmodifiable list on every call.
	 */
	public static List<ExpTokenType> propertyParserTokenTypes()
	{
		return propertyParserTokenTypes;
	}





	/**
	 * Returns the table without the two slash comment kinds, in declaration order, as the same
	 * unmodifiable list on every call.
	 */
	public static List<ExpTokenType> pythonTokenTypes()
	{
		return pythonTokenTypes;
	}
}
