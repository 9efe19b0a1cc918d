/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project: one finding of NativeParser.parseExpression with an inclusive range.
 */
package ct.propertyparser;

public final class ValidationMessage {

    /** The model compares getState().toString() with == to the literals "ERROR" and "WARNING". */
    public enum State {
        ERROR, WARNING
    }

    private final State state;
    private final String messageText;
    private final int start;
    private final int end;

    ValidationMessage(State state, String messageText, int start, int end) {
        this.state = state;
        this.messageText = messageText;
        this.start = start;
        this.end = end;
    }

    public State getState() {
        return state;
    }

    public String getMessageText() {
        return messageText;
    }

    public int getStartIndexExpressionString() {
        return start;
    }

    public int getEndIndexExpressionString() {
        return end;
    }
}
