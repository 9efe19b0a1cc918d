package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenBuffer;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenizer;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link ExpTokenBufferImpl} instance is a generic token buffer that stores all tokens from a
 * token stream.
 */
class ExpTokenBufferImpl implements ExpTokenBuffer {

    private final List<ExpToken> tokens;
    private int position;

    protected ExpTokenBufferImpl(ExpFactory factory, ExpTokenizer tokenizer) {
        Check.checkNotNull(factory);
        Check.checkNotNull(tokenizer);
        // The whole stream is read eagerly, so reset() only rewinds the index; the tokenizer is
        // never read again.
        tokens = createTokenList(tokenizer);
        reset();
    }

    /**
     * Reads all tokens from the tokenizer (including special "end-of-data" token).
     * @param tokenizer  Tokenizer. Must not be {@code null}.
     * @return           Token list.
     */
    private static List<ExpToken> createTokenList(ExpTokenizer tokenizer) {
        List<ExpToken> tokens = new ArrayList<>();
        boolean endOfDataReached = false;
        // Stops only when the tokenizer yields END_OF_DATA, so the list is never empty and always
        // ends with that token.
        while (!endOfDataReached) {
            ExpToken token = tokenizer.read();
            endOfDataReached = (token.getType() == ExpTokenType.END_OF_DATA);
            tokens.add(token);
        }
        return tokens;
    }

    /**
     * Resets the buffer to the initial position (start of sequence).
     */
    @Override
    public void reset() {
        position = 0;
    }

    /**
     * Returns the token at offset {@code offset} from the current offset (without changing the 
     * internal position).
     * @param offset     Offset relative to current position. 0 = current token. Must not be
     *                   negative.
     * @return           Token.
     */
    @Override
    public ExpToken peek(int offset) {
        Check.checkArgument(offset >= 0);
        int index = position + offset;
        // Offsets past the end clamp to the final END_OF_DATA token instead of throwing.
        if (index >= tokens.size()) {
            index = tokens.size() - 1;
        }
        return tokens.get(index);
    }

    /**
     * Returns the next token and changes the internal position by one token. If the end-of-data
     * token is reached, this token is returned forever.
     * @return           Token.
     */
    @Override
    public ExpToken read() {
        int index = position;
        // The position stops at size. For example, with 3 tokens, after three reads position is 3,
        // and every further read returns index 2 without advancing.
        if (index >= tokens.size()) {
            index = tokens.size() - 1;
        } else {
            ++position;
        }
        return tokens.get(index);
    }

}
