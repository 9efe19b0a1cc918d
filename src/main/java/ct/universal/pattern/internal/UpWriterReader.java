/*
 * Maps Universal Pattern models to and from XML files with JAXB, using a context built from the
 * package of UniversalPatternImpl and its class loader. write produces indented XML, read casts
 * the root element to UniversalPatternImpl, and exportXsd writes the generated schema to a file.
 * Checked JAXB and I/O exceptions are rethrown as RuntimeException.
 */
package ct.universal.pattern.internal;

import ct.universal.pattern.internal.model.UniversalPatternImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.SchemaOutputResolver;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

public class UpWriterReader {

    public static void write(UniversalPatternImpl up, File file){
        // FileOutputStream replaces any existing content, and try-with-resources closes the stream
        // even when marshalling fails.
        try (FileOutputStream os = new FileOutputStream(file)) {
            JAXBContext jaxbContext = createJAXBContext();
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(up, os);
        } catch(JAXBException | IOException e){
            throw new RuntimeException(e);
        }
    }

    public static UniversalPatternImpl read(File file){
        try (FileInputStream is = new FileInputStream(file)) {
            JAXBContext jaxbContext = createJAXBContext();
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            Object result = unmarshaller.unmarshal(is);
            // A root element of another type fails with ClassCastException, which is not wrapped
            // by the catch below.
            return (UniversalPatternImpl)result;
        } catch(JAXBException | IOException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a new context on every call, so the caller pays the JAXB setup cost each time.
     */
    public static JAXBContext createJAXBContext() throws JAXBException {
        return JAXBContext.newInstance(
                UniversalPatternImpl.class.getPackageName(), UniversalPatternImpl.class.getClassLoader());
    }

    public static void exportXsd(File file) {
        try {
            JAXBContext jaxbContext = createJAXBContext();
            jaxbContext.generateSchema(new SchemaOutputResolver() {
                @Override
                public Result createOutput(String namespaceUri, String suggestedFileName) throws IOException {
                    // Every schema the context asks for is directed to the same file, whatever its
                    // namespace or suggested name.
                    StreamResult result = new StreamResult(file);
                    // The system id is set to the file's URL.
                    result.setSystemId(file.toURI().toURL().toString());
                    return result;
                }
            });
        } catch (JAXBException | IOException e) {
            throw new RuntimeException(e);
        }
    }


}
