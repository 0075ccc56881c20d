/*
 * A MyBatis Generator plugin that adds constructors and a copy method to generated record classes.
 * For base record and record-with-BLOBs classes it adds a copy constructor, a no-argument
 * constructor and an int id constructor. When a field named deleted exists, it also adds a boolean
 * deleted constructor and an id-plus-deleted constructor. Each class then gets a copy method that
 * returns a new instance through the copy constructor. generateConstructor is the shared builder
 * that every add method feeds with a parameter list and body lines. The BLOB flag switches from
 * direct field assignment to setter calls and adds a super(parent) call.
 */
package org.jalnofen.codegenerator.mybatisplugin;

import java.util.ArrayList;
import java.util.List;

import org.mybatis.generator.api.CommentGenerator;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.JavaVisibility;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.internal.util.JavaBeansUtil;

public class CopyConstructorPlugin extends PluginAdapter {

    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        addCopyConstructor(topLevelClass, introspectedTable, false);
        addDefaultConstructor(topLevelClass, introspectedTable, false);
        addCopyMethod(topLevelClass, introspectedTable);
        // Returning the adapter's result keeps the class in the generated output.
        return super.modelBaseRecordClassGenerated(topLevelClass, introspectedTable);
    }

    @Override
    public boolean modelRecordWithBLOBsClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        addCopyConstructor(topLevelClass, introspectedTable, true);
        addDefaultConstructor(topLevelClass, introspectedTable, true);
        addCopyMethod(topLevelClass, introspectedTable);
        return super.modelRecordWithBLOBsClassGenerated(topLevelClass, introspectedTable);
    }

    /**
     * Builds a public constructor named after the class's short name, copies the given parameters
     * and body lines into it in order, adds it to the class, then lets the context's comment
     * generator annotate it.
     */
    private void generateConstructor(TopLevelClass topLevelClass, IntrospectedTable introspectedTable,
                                     List<Parameter> parameters, List<String> body) {
        CommentGenerator commentGenerator = context.getCommentGenerator();
        Method method = new Method();
        method.setConstructor(true);
        method.setVisibility(JavaVisibility.PUBLIC);

        String className = topLevelClass.getType().getShortName();
        method.setName(className);

        for (Parameter parameter : parameters) {
            method.addParameter(parameter);
        }

        for (String line : body) {
            method.addBodyLine(line);
        }

        topLevelClass.addMethod(method);
        commentGenerator.addGeneralMethodComment(method, introspectedTable);
    }

    private void addDefaultConstructor(TopLevelClass topLevelClass, IntrospectedTable introspectedTable, boolean isBLOB) {
        List<String> body = new ArrayList<String>();
        List<Parameter> parameters = new ArrayList<Parameter>();

        body.add("super();");
        // Entries are copied one by one into the Method, so clearing and refilling these lists for
        // the next constructor leaves earlier constructors intact.
        generateConstructor(topLevelClass, introspectedTable, parameters, body);

        body.clear();
        parameters.clear();

        // The id parameter is always int, whatever the column type, and the generated class needs
        // an id field or a setId method for this body to compile.
        parameters.add(new Parameter(new FullyQualifiedJavaType("int"), "id"));
        if (isBLOB) {
            body.add("this.setId(id);");
        } else {
            body.add("this.id = id;");
        }
        generateConstructor(topLevelClass, introspectedTable,
                parameters, body);


        List<Field> fields = topLevelClass.getFields();
        // Only the first field named deleted triggers the two extra constructors; the break stops
        // the scan after them.
        for (Field field : fields) {
            if (field.getName().equals("deleted")) {
                body.clear();
                parameters.clear();
                parameters.add(new Parameter(new FullyQualifiedJavaType("boolean"), "deleted"));

                if (isBLOB) {
                    body.add("this.setDeleted(deleted);");
                } else {
                    body.add("this.deleted = deleted;");
                }

                generateConstructor(topLevelClass, introspectedTable,
                        parameters, body);

                body.clear();
                parameters.clear();

                parameters.add(new Parameter(new FullyQualifiedJavaType("int"), "id"));
                parameters.add(new Parameter(new FullyQualifiedJavaType("boolean"), "deleted"));
                if (isBLOB) {
                    body.add("this.setId(id);");
                    body.add("this.setDeleted(deleted);");
                } else {
                    body.add("this.id = id;");
                    body.add("this.deleted = deleted;");
                }
                generateConstructor(topLevelClass, introspectedTable,
                        parameters, body);
                break;
            }
        }
    }

    /**
     * Each field of the class gets "this.field = parent.getter();". E.g. a primitive boolean field
     * active reads parent.isActive(), and a String field name reads parent.getName().
     */
    private void addCopyConstructor(TopLevelClass topLevelClass, IntrospectedTable introspectedTable, boolean addSuperCall) {
        List<String> body = new ArrayList<String>();
        List<Parameter> parameters = new ArrayList<Parameter>();

        String className = topLevelClass.getType().getShortName();
        // The short name is enough because the parameter is the class's own type.
        FullyQualifiedJavaType param = new FullyQualifiedJavaType(className);

        parameters.add(new Parameter(param, "parent"));
        if (addSuperCall) {
            // super(parent) compiles only if the superclass has a constructor accepting this
            // class, which the copy constructor added to a base record class provides.
            body.add("super(parent);");
        }

        List<Field> fields = topLevelClass.getFields();
        for (Field field : fields) {
            String getMethod = "parent." + JavaBeansUtil.getGetterMethodName(field.getName(), field.getType()) + "();";
            body.add("this." + field.getName() + " = " + getMethod);
        }

        generateConstructor(topLevelClass, introspectedTable, parameters, body);

    }

    private void addCopyMethod(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        CommentGenerator commentGenerator = context.getCommentGenerator();
        Method method = new Method();
        method.setConstructor(false);
        method.setVisibility(JavaVisibility.PUBLIC);

        method.setName("copy");
        method.setReturnType(topLevelClass.getType());
        method.addAnnotation("@Override");

        method.addBodyLine(String.format("return new %s(this);", topLevelClass.getType().getShortName()));

        topLevelClass.addMethod(method);
        commentGenerator.addGeneralMethodComment(method, introspectedTable);
    }

    /**
     * No properties are needed, so the plugin always passes validation.
     */
    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }
}
