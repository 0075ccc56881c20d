/*
 * Drives a MyBatis Generator run from an XML config file, then post-processes what it produced.
 * generate first parses the config and drops tables whose generateMapper property is false. It
 * records each table's class name and generateDomain flag in two instance fields, then runs
 * MyBatisGenerator. If that succeeds, the first context goes to renameMapperObjectName, which has
 * MapperObjectRenameUtil rename each recorded class. It then goes to generateExtendedDomain, which
 * writes one extra domain class per flagged name through DomainGenerator. The two collections are
 * never cleared, so a second generate call on the same instance also sees the earlier names.
 */
package org.jalnofen.codegenerator.domain;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jalnofen.codegenerator.utils.MapperObjectRenameUtil;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.TableConfiguration;
import org.mybatis.generator.config.xml.ConfigurationParser;
import org.mybatis.generator.internal.DefaultShellCallback;

public class MapperGenerator {

    public final static Logger logger = Logger.getLogger(MapperGenerator.class);

    private String configPath;

    private static final String FILE_SEPARATOR = File.separator;
    private static final String DEFAULT_SOURCE_FOLDER = "/src/main/java";
    private static final String DEFAULT_RESOURCE_FOLDER = "/src/main/resources";

    /**
     * A null argument keeps the default config.xml, resolved against the working directory; main
     * passes null when no command-line argument is given.
     */
    public MapperGenerator(String configPath) {
        this.configPath = "config.xml";
        if(configPath != null)
            this.configPath = configPath;
    }

    /**
     * Class names, meaning the domain object name cut before its last "Object", for tables whose
     * mapper is generated, in config order; both post-processing steps iterate this list.
     */
    private final List<String> domainClasses = new ArrayList<>();
    /**
     * Maps class name to whether generateDomain was exactly "true"; it also gets entries for
     * removed tables, so every name in domainClasses has an entry.
     */
    private final Map<String, Boolean> ifGenerateDomain = new HashMap<>();

    private Configuration parseConfigurationForCustomProperties(Configuration config) {
        // Only the first context of the configuration is examined.
        List<TableConfiguration> configurations = config.getContexts().get(0).getTableConfigurations();
        List<TableConfiguration> configurationsToRemove = new ArrayList<>();

        for (TableConfiguration configuration : configurations) {

            String domainObjectName = configuration.getDomainObjectName();
            // Cuts at the last occurrence of "Object", e.g. "UserObject" gives "User"; a name
            // without "Object" makes lastIndexOf return -1, so substring throws and the run ends
            // in the catch of generateMapperAndDomain.
            String clazz = domainObjectName.substring(0, domainObjectName.lastIndexOf("Object"));

            // Only the exact string "false" skips a table; an absent property or any other value
            // keeps it.
            if(configuration.getProperty("generateMapper") != null && configuration.getProperty("generateMapper").equals("false")) {
                configurationsToRemove.add(configuration);

            } else {
                domainClasses.add(clazz);
            }

            if(configuration.getProperty("generateDomain") != null && configuration.getProperty("generateDomain").equals("true")) {
                ifGenerateDomain.put(clazz, true);
            } else {
                ifGenerateDomain.put(clazz, false);
            }

        }

        // Removal happens after the loop so the list is not modified while the for-each is still
        // walking it.
        for (TableConfiguration configuration : configurationsToRemove) {
            configurations.remove(configuration);
        }

        return config;
    }

    private void renameMapperObjectName(Context context) {
        // Folder and package settings come from context properties; source and resource folders
        // fall back to the defaults, and mapperPackage doubles as the project name when
        // mapperProject is absent.
        String targetPath = context.getProperty("targetPath");
        String sourceFolder = context.getProperty("sourceFolder");
        if(sourceFolder == null) {
            sourceFolder = DEFAULT_SOURCE_FOLDER;
        }
        String resourceFolder = context.getProperty("resourceFolder");
        if(resourceFolder == null) {
            resourceFolder = DEFAULT_RESOURCE_FOLDER;
        }
        String extendedModelPackage = context.getProperty("extendedModelPackage");
        String originalModelPackage = context.getProperty("originalModelPackage");
        String mapperPackage = context.getProperty("mapperPackage");
        String mapperProject = context.getProperty("mapperProject");
        if(mapperProject == null) {
            mapperProject = mapperPackage;
        }

        MapperObjectRenameUtil util = new MapperObjectRenameUtil(mapperProject, sourceFolder,
                resourceFolder, extendedModelPackage, originalModelPackage, mapperPackage, targetPath);

        for(String clazz : domainClasses) {
            util.rename(clazz);
        }

    }

    /**
     * Returns the parsed and filtered configuration, or null when parsing or generation throws;
     * the filtering runs before MyBatisGenerator is built, so removed tables are not generated.
     */
    private Configuration generateMapperAndDomain() {
        try {
            List<String> warnings = new ArrayList<String>();
            // With overwrite true, DefaultShellCallback replaces existing Java files instead of
            // writing them under new names.
            boolean overwrite = true;

            File configFile = new File(configPath).getCanonicalFile();

            ConfigurationParser cp = new ConfigurationParser(warnings);
            Configuration config = cp.parseConfiguration(configFile);

            DefaultShellCallback callback = new DefaultShellCallback(overwrite);

            config = parseConfigurationForCustomProperties(config);

            MyBatisGenerator myBatisGenerator = new MyBatisGenerator(config, callback, warnings);
            // Null means no progress callback.
            myBatisGenerator.generate(null);

            return config;
        } catch (Exception e) {
            logger.error("Fail to generate code: ", e);
        }

        return null;
    }

    private void generateExtendedDomain(Context context) {
        String extendedModelPackage = context.getProperty("extendedModelPackage");
        String originalModelPackage = context.getProperty("originalModelPackage");
        String sourceFolder = context.getProperty("sourceFolder");
        String baseItemClassName = context.getProperty("baseItem");
        if(sourceFolder == null) {
            sourceFolder = DEFAULT_SOURCE_FOLDER;
        }
        String modelProject = context.getProperty("modelProject");
        if(modelProject == null) {
            modelProject = extendedModelPackage;
        }
        // E.g. targetPath "/work", modelProject "model", default sourceFolder "/src/main/java" and
        // package "com.x.domain" give "/work/model/src/main/java/com/x/domain/" on Unix;
        // sourceFolder brings its own leading slash, and extendedModelPackage must be set or
        // replace throws.
        String path = context.getProperty("targetPath") + FILE_SEPARATOR + modelProject + sourceFolder +
                FILE_SEPARATOR + extendedModelPackage.replace(".", FILE_SEPARATOR) + FILE_SEPARATOR;

        for(int i = 0; i < domainClasses.size(); i++) {
            // Unboxing here is safe from null because every collected name also got a map entry in
            // the same parsing loop.
            if(ifGenerateDomain.get(domainClasses.get(i))) {
                FullyQualifiedJavaType target = new FullyQualifiedJavaType(String.format("%s.%s", extendedModelPackage, domainClasses.get(i)));
                FullyQualifiedJavaType baseItem = new FullyQualifiedJavaType(baseItemClassName);
                // The parent type is the MyBatis record for the same table, e.g. "User" maps to
                // originalModelPackage + ".UserObject", while the written file is User.java in the
                // extended package.
                FullyQualifiedJavaType domainItem = new FullyQualifiedJavaType(String.format("%s.%sObject", originalModelPackage, domainClasses.get(i)));
                DomainGenerator.generateClass(target, domainItem, baseItem, path +
                        domainClasses.get(i) + ".java");
            }
        }
    }

    public void generate() {
        Configuration config = generateMapperAndDomain();
        // Post-processing runs only when generation returned a config, and it uses the same first
        // context that parsing filtered.
        if(config != null) {
            renameMapperObjectName(config.getContexts().get(0));
            generateExtendedDomain(config.getContexts().get(0));
        }
    }

    public static void main(String[] args) {
        new MapperGenerator(args.length > 0 ? args[0] : null).generate();
    }
}
