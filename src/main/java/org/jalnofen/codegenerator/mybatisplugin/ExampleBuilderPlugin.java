/*
 * Extends each generated example class with an optional extra interface and a constructor that
 * builds criteria from a sample record. The constructor resets the OR list and opens one criteria
 * group. For every base column, it adds an equality condition when the sample's getter returns
 * non-null, so all non-null properties are combined with AND. An all-null sample yields one empty
 * group.
 */
package org.jalnofen.codegenerator.mybatisplugin;

import java.util.List;

import org.mybatis.generator.api.CommentGenerator;
import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.JavaVisibility;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.internal.util.JavaBeansUtil;

public class ExampleBuilderPlugin extends PluginAdapter {

    @Override
    public boolean validate(List<String> warnings) {
        return true;
    }

    @Override
    public boolean modelExampleClassGenerated(TopLevelClass topLevelClass,
                                              IntrospectedTable introspectedTable) {
        // The superInterface property is optional; when set, it is both imported and implemented.
        String superInterface = properties.getProperty("superInterface");
        if(superInterface != null) {
            topLevelClass.addImportedType(new FullyQualifiedJavaType(superInterface));
            topLevelClass.addSuperInterface(new FullyQualifiedJavaType(superInterface));
        }

        CommentGenerator commentGenerator = context.getCommentGenerator();
        Method method = new Method();
        method.setConstructor(true);
        method.setVisibility(JavaVisibility.PUBLIC);

        String exampleClassName = topLevelClass.getType().getShortName();
        method.setName(exampleClassName);

        String className = introspectedTable.getBaseRecordType();
        FullyQualifiedJavaType param = new FullyQualifiedJavaType(className);
        method.addParameter(new Parameter(param, "sample"));

        // The body uses the oredCriteria field, the Criteria type and the or() method of the
        // generated example class, so it assumes that class's standard layout.
        method.addBodyLine("oredCriteria = new ArrayList<Criteria>();");
        method.addBodyLine("Criteria criteria = this.or();");

        List<IntrospectedColumn> allColumns = introspectedTable.getBaseColumns();

        for(IntrospectedColumn column : allColumns) {
            String propertyName = column.getJavaProperty();
            // Capitalizes the first character to match the generated criteria method names, e.g.
            // userName gives andUserNameEqualTo.
            propertyName = propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);

            // The getter follows JavaBeans naming, so a primitive boolean property is read with an
            // "is" prefix.
            String getMethod = "sample." + JavaBeansUtil.getGetterMethodName(column.getJavaProperty(),
                    column.getFullyQualifiedJavaType()) + "()";

            method.addBodyLine("if (" + getMethod + " != null) {");
            method.addBodyLine("criteria.and" + propertyName + "EqualTo(" + getMethod + ");");
            method.addBodyLine("}");
        }

        commentGenerator.addGeneralMethodComment(method, introspectedTable);
        topLevelClass.addMethod(method);

        return super.modelExampleClassGenerated(topLevelClass, introspectedTable);
    }
}
