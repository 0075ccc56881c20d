/*
 * Renders a Java source file from the classpath Velocity template domain.vm and writes it to a
 * given path. generateClass sets Velocity's global properties and calls init on every call. It
 * then fills a context with the short and fully qualified names of the target, parent and base
 * item types. Finally it merges the template into a string and hands that string to
 * FileWriterUtil.
 */
package org.jalnofen.codegenerator.domain;

import java.io.StringWriter;
import java.io.Writer;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.jalnofen.codegenerator.utils.FileWriterUtil;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;

public class DomainGenerator {
    public static final Logger logger = Logger.getLogger(DomainGenerator.class);

    public static void generateClass(FullyQualifiedJavaType target, FullyQualifiedJavaType parent,
                                     FullyQualifiedJavaType baseItem, String path) {
        try {
            // Properties must be set before init; the classpath loader lets domain.vm be found on
            // the classpath rather than by file path.
            Velocity.setProperty(Velocity.RESOURCE_LOADER, "classpath");
            Velocity.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
            Velocity.init();

            Template t = Velocity.getTemplate("domain.vm");
            VelocityContext context = new VelocityContext();
            context.put("className", target.getShortName());
            context.put("packageName", target.getPackageName());
            context.put("parentClassName", parent.getFullyQualifiedName());
            context.put("parentClassShortName", parent.getShortName());
            context.put("baseItemClassName", baseItem.getFullyQualifiedName());
            context.put("baseItemShortName", baseItem.getShortName());


            // The merge output is buffered in memory, so the file is written only after the
            // template has merged.
            Writer writer = new StringWriter();
            t.merge(context, writer);

            FileWriterUtil.write(writer.toString(), path);
            logger.debug(path);

        } catch (Exception e) {
            // Any failure, such as a missing template or a write error, is logged and swallowed,
            // so the caller gets no signal that the file was not written.
            logger.error("Fail to generate code: ", e);
        }
    }
}
