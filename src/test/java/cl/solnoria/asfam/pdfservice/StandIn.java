/*
 * Makes an H2 file database in DB2 mode in a new temporary directory, loads the schema and any
 * extra scripts into it, and writes an as400.properties naming the as400stub driver and the same
 * file path. run calls PDFService.run with a doctype properties path, a numbered output directory
 * and the caller's options, while capturing root-logger messages and standard output. It returns
 * them, with any PDFServiceException, in a Run whose helpers read the PDFs and record files
 * written.
 */
package cl.solnoria.asfam.pdfservice;

import cl.solnoria.pdfservice.PDFService;
import cl.solnoria.pdfservice.PDFServiceException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Test support: an AS/400 stand-in database made from stubs/as400/schema.sql in a temporary
 * directory, and runs of PDFService against it, with what they log and print.
 */
public class StandIn
{
    public final Path dir;
    public final String dataSource;
    /**
     * Counts runs so each writes to its own out1, out2, ... directory.
     */
    private int runs;

    /** @param scripts SQL scripts to load after the schema, e.g. "stubs/as400/example.sql" */
    public StandIn(String... scripts) throws Exception
    {
        dir = Files.createTempDirectory("asfam");
        String database = dir.resolve("as400").toAbsolutePath().toString();
        Path properties = dir.resolve("as400.properties");
        // The stub URL names the same file path as the H2 URL, with backslashes turned into
        // forward slashes.
        Files.writeString(properties, "driver=as400stub.AS400StubDriver\nurl=jdbc:as400stub:file:"
                                      + database.replace('\\', '/') + "\nuser=sa\npassword=\n");
        // Passed as-is both to PDFService's -dataSource option and to JDBCUtils.getDataSource.
        dataSource = "@" + properties;
        // The connection is closed once the scripts are loaded; the data stays in the database
        // file.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:file:" + database + ";MODE=DB2", "sa", ""))
        {
            // Schema first, then the extra scripts in the order given.
            load(connection, "stubs/as400/schema.sql");
            for (String script : scripts)
                load(connection, script);
        }
    }

    private static void load(Connection connection, String script) throws Exception
    {
        // A relative script path is resolved against the working directory.
        try (FileReader reader = new FileReader(script))
        {
            org.h2.tools.RunScript.execute(connection, reader);
        }
    }

    public void execute(String... statements) throws Exception
    {
        // Opens a new connection per call and runs the statements in order; a failing statement
        // throws and the ones after it are not run.
        try (Connection connection = DriverManager.getConnection(dataSourceUrl(), "sa", "");
             Statement statement = connection.createStatement())
        {
            for (String sql : statements)
                statement.execute(sql);
        }
    }

    private String dataSourceUrl()
    {
        return "jdbc:h2:file:" + dir.resolve("as400").toAbsolutePath() + ";MODE=DB2";
    }

    /** Runs PDFService with the document type and the arguments that follow the output directory. */
    public Run run(String docType, String... args)
    {
        // ++runs gives out1 on the first run.
        Run run = new Run(dir.resolve("out" + ++runs).toFile());
        // PDFService takes the doctype properties file, then the output directory, then the
        // options.
        List<String> argList = new ArrayList<>(Arrays.asList("/etc/asfam/" + docType + "/doctype.properties", run.outputDir.getPath()));
        argList.addAll(Arrays.asList(args));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        Handler handler = new Handler()
        {
            public void publish(LogRecord record) { run.log.append(record.getMessage()).append('\n'); }
            public void flush() {}
            public void close() {}
        };
        // Collects the message of each record that reaches the root logger, one per line, while
        // the run lasts.
        Logger.getLogger("").addHandler(handler);
        // Autoflushing stream, so everything the service prints ends up in printed.
        System.setOut(new PrintStream(printed, true));
        try
        {
            PDFService.run(argList.toArray(new String[0]));
        }
        catch (PDFServiceException e)
        {
            // Only PDFServiceException is kept; any other exception leaves run.
            run.error = e;
        }
        finally
        {
            // Restored in finally so a failing run leaves System.out and the root handlers as they
            // were.
            System.setOut(stdout);
            Logger.getLogger("").removeHandler(handler);
        }
        // Decoded with the platform default charset.
        run.printed = printed.toString();
        return run;
    }

    public static class Run
    {
        public final File outputDir;
        public final StringBuilder log = new StringBuilder();
        public String printed;
        public PDFServiceException error;

        Run(File outputDir)
        {
            this.outputDir = outputDir;
        }

        /** The lines of the record the run wrote, e.g. record("AX_periodo-202403"). */
        public List<String> record(String name) throws IOException
        {
            return Files.readAllLines(new File(outputDir, name + ".txt").toPath());
        }

        public int pages(String pdf) throws IOException
        {
            try (PDDocument document = Loader.loadPDF(new File(outputDir, pdf)))
            {
                return document.getNumberOfPages();
            }
        }

        /** The PDFs the run wrote, relative to the output directory, sorted. */
        public List<String> pdfs() throws IOException
        {
            // Walks the whole tree, so nested PDFs such as 005/07654321/001.pdf are found; the
            // stream is closed by the try.
            try (var files = Files.walk(outputDir.toPath()))
            {
                return files.filter(p -> p.toString().endsWith(".pdf"))
                            .map(p -> outputDir.toPath().relativize(p).toString().replace('\\', '/'))
                            .sorted().toList();
            }
        }

        public List<String> printedLines()
        {
            // \R matches any line break; empty output gives a list with one empty string.
            return Arrays.asList(printed.split("\\R"));
        }
    }
}
