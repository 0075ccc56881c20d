/*
 * Runs the whole generator once before any test and then checks the text of what it wrote. Every
 * test except the last two only reads that shared output under target/example: domain classes,
 * mapper interfaces, mapper XML, records and example classes. The log test captures the
 * generator's logger and compares file counts before and after a run on a missing config. The last
 * test runs the rename utility and the domain generator by hand in a temporary folder, apart from
 * that shared output.
 */
package org.jalnofen.codegenerator.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.jalnofen.codegenerator.utils.FileWriterUtil;
import org.jalnofen.codegenerator.utils.MapperObjectRenameUtil;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;

/**
 * Runs the generator as main does, on the shipped config.xml, and reads what it wrote under target/example.
 */
public class MapperGeneratorTest {
    /**
     * Roots of the generated Java and XML trees, so each test resolves paths such as
     * domain/Account.java or mapper/AccountMapper.xml against them.
     */
    private static final Path JAVA = Paths.get("target/example/src/main/java/com/example");
    private static final Path RESOURCES = Paths.get("target/example/src/main/resources/com/example");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once for the class, so all tests see a single generation run and none of them may
     * change its output.
     */
    @BeforeClass
    public static void generate() throws IOException {
        Path example = Paths.get("target/example");
        // Clears output left by earlier runs; otherwise stale files would make the file-name
        // checks pass or fail wrongly.
        if (Files.exists(example)) {
            try (Stream<Path> paths = Files.walk(example)) {
                // Reverse order puts each file ahead of its parent directory, because File.delete
                // fails on a directory that still has entries.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // Recreated before main so the target directories exist when the generator writes into
        // them.
        Files.createDirectories(JAVA);
        Files.createDirectories(RESOURCES);
        MapperGenerator.main(new String[0]);
    }

    private static String read(Path path) throws IOException {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    /**
     * Holds only bare file names, not paths, so a contains check finds a file in any subdirectory,
     * and two files with the same name both appear.
     */
    private static List<String> writtenFiles() throws IOException {
        try (Stream<Path> paths = Files.walk(Paths.get("target/example"))) {
            return paths.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).collect(Collectors.toList());
        }
    }

    @Test
    public void generatesMappersOnTheExtendedTypeAndTheExtendedDomainClass() throws IOException {
        String domain = read(JAVA.resolve("domain/Account.java"));
        assertTrue(domain.contains("package com.example.domain;"));
        assertTrue(domain.contains("public class Account extends AccountObject implements BaseItem"));
        assertTrue(domain.contains("import com.example.domain.model.AccountObject;"));

        String mapper = read(JAVA.resolve("mapper/AccountMapper.java"));
        assertTrue(mapper.contains("public interface AccountMapper {"));
        assertTrue(mapper.contains("import com.example.domain.Account;"));
        assertTrue(mapper.contains("int insert(Account record);"));
        // The mapper must point at the domain subclass Account, so any leftover reference to the
        // AccountObject record counts as a failure.
        assertFalse(mapper.contains("AccountObject"));

        String xml = read(RESOURCES.resolve("mapper/AccountMapper.xml"));
        assertTrue(xml.contains("<mapper namespace=\"com.example.mapper.AccountMapper\">"));
        assertTrue(xml.contains("<resultMap id=\"BaseResultMap\" type=\"com.example.domain.Account\">"));
        assertFalse(xml.contains("AccountObject"));

        List<String> files = writtenFiles();
        assertTrue(files.contains("TagMapper.java"));
        assertTrue(files.contains("TagMapper.xml"));
        // Tag gets a mapper but no domain class, while AuditLog gets nothing at all.
        assertFalse("no domain class without generateDomain", files.contains("Tag.java"));
        assertFalse(files.contains("AccountObjectMapper.java"));
        assertFalse(files.contains("AccountObjectMapper.xml"));
        assertTrue("nothing for generateMapper=false", files.stream().noneMatch(f -> f.startsWith("AuditLog")));
    }

    @Test
    public void elevenIntrospectedTableKeepsBlobsInTheRecord() throws IOException {
        assertTrue(read(JAVA.resolve("domain/model/AccountObject.java")).contains("private String profile;"));
        // The record keeps the BLOB column profile as a field and no separate WithBLOBs class is
        // written.
        assertFalse(writtenFiles().contains("AccountObjectWithBLOBs.java"));
        assertTrue(Files.exists(JAVA.resolve("domain/model/AccountExample.java")));
    }

    @Test
    public void copyConstructorPluginAddsConstructorsAndCopy() throws IOException {
        String record = read(JAVA.resolve("domain/model/AccountObject.java"));
        assertTrue(record.contains("public AccountObject(AccountObject parent) {"));
        assertTrue(record.contains("this.profile = parent.getProfile();"));
        assertTrue(record.contains("public AccountObject() {"));
        assertTrue(record.contains("public AccountObject(int id) {"));
        assertTrue(record.contains("public AccountObject(boolean deleted) {"));
        assertTrue(record.contains("public AccountObject(int id, boolean deleted) {"));
        // Matches newlines and four-space indentation exactly, so any change in the generator's
        // formatting or line endings breaks this check.
        assertTrue(record.contains("@Override\n    public AccountObject copy() {\n        return new AccountObject(this);"));

        String withoutDeleted = read(JAVA.resolve("domain/model/TagObject.java"));
        assertTrue(withoutDeleted.contains("public TagObject(int id) {"));
        // The copy constructor calls the record's own getters, including MBG's getxCoord spelling
        // for x_coord.
        assertTrue(withoutDeleted.contains("this.xCoord = parent.getxCoord();"));
        // Tag has no deleted property, so no constructor takes boolean deleted.
        assertFalse(withoutDeleted.contains("boolean deleted"));
    }

    @Test
    public void exampleBuilderPluginAddsSampleConstructorAndSuperInterface() throws IOException {
        String example = read(JAVA.resolve("domain/model/AccountExample.java"));
        assertTrue(example.contains("public class AccountExample implements BaseExample {"));
        assertTrue(example.contains("public AccountExample(AccountObject sample) {"));
        assertTrue(example.contains("if (sample.getUserName() != null) {\n"
                + "            criteria.andUserNameEqualTo(sample.getUserName());"));
        String fromProperties = read(JAVA.resolve("domain/model/TagExample.java"));
        assertTrue("names from the Java property, not the column tag_name",
                fromProperties.contains("criteria.andTagNameEqualTo(sample.getTagName());"));
        assertTrue("MBG's getter name for x_coord", fromProperties.contains("criteria.andXCoordEqualTo(sample.getxCoord());"));
    }

    @Test
    public void objectInterfacePluginMakesTheRecordABaseItem() throws IOException {
        String record = read(JAVA.resolve("domain/model/AccountObject.java"));
        assertTrue(record.contains("import com.example.BaseItem;"));
        assertTrue(record.contains("public class AccountObject implements BaseItem {"));
    }

    @Test
    public void missingConfigIsLoggedAndWritesNothing() throws IOException {
        // Counted before the run so that the last assertion can show a failed run adds no files.
        long before = writtenFiles().size();
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        // The logger field is reachable because the test shares its package; the finally block
        // detaches the appender so that later log output is not captured.
        MapperGenerator.logger.addAppender(appender);
        try {
            new MapperGenerator("missing-config.xml").generate();
        } finally {
            MapperGenerator.logger.removeAppender(appender);
        }
        assertTrue(log.toString().contains("Fail to generate code"));
        assertEquals(before, writtenFiles().size());
    }

    @Test
    public void publicCallsWorkAlone() throws IOException {
        // TemporaryFolder gives this test a fresh directory and deletes it afterwards, so nothing
        // here touches target/example.
        String root = folder.getRoot().getPath();
        File mappers = folder.newFolder("mappers", "src", "main", "java", "org", "app", "mapper");
        File xmls = folder.newFolder("mappers", "src", "main", "resources", "org", "app", "mapper");
        // The inputs use the model package type ItemObject with LF endings; the expected results
        // below show the rename rewriting them.
        FileWriterUtil.write("import org.app.model.ItemObject;\nint insert(ItemObject record);\n",
                new File(mappers, "ItemMapper.java").getPath());
        FileWriterUtil.write("<resultMap id=\"BaseResultMap\" type=\"org.app.model.ItemObject\" >\n",
                new File(xmls, "ItemMapper.xml").getPath());

        // The two files sit where root, the mappers folder, the source and resource directories
        // and the mapper package together point.
        new MapperObjectRenameUtil("mappers", "/src/main/java", "/src/main/resources",
                "org.app", "org.app.model", "org.app.mapper", root).rename("Item");

        // After the rename the record type becomes org.app.Item, taken from the domain package
        // argument, and every line ends in CRLF.
        assertEquals("import org.app.Item;\r\nint insert(Item record);\r\n",
                read(new File(mappers, "ItemMapper.java").toPath()));
        // The space before the closing bracket of the resultMap tag is gone as well.
        assertEquals("<resultMap id=\"BaseResultMap\" type=\"org.app.Item\">\r\n",
                read(new File(xmls, "ItemMapper.xml").toPath()));

        String domainPath = new File(root, "Item.java").getPath();
        // Arguments are the class to write, its superclass, the interface it implements and the
        // output path.
        DomainGenerator.generateClass(new FullyQualifiedJavaType("org.app.Item"),
                new FullyQualifiedJavaType("org.app.model.ItemObject"),
                new FullyQualifiedJavaType("org.app.Entity"), domainPath);
        String domain = read(Paths.get(domainPath));
        assertTrue(domain.contains("import org.app.Entity;"));
        assertTrue(domain.contains("public class Item extends ItemObject implements Entity"));
    }
}
