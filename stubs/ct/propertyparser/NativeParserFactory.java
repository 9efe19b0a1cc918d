/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project: hands out fresh, independent parsers.
 */
package ct.propertyparser;

public class NativeParserFactory {

    private static final NativeParserFactory INSTANCE = new NativeParserFactory();

    public static NativeParserFactory getInstance() {
        return INSTANCE;
    }

    /** The C99 flag makes no difference to the stand-in. */
    public NativeParser createNativeParser(boolean useC99Mode) {
        return new NativeParser();
    }
}
