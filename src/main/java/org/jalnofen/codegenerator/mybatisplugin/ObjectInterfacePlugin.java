/*
 * Makes each generated base record class implement the interface named by the plugin property
 * baseItem, and imports that type. validate rejects the plugin when the property is missing, so
 * the hook is not reached with a null name.
 */
package org.jalnofen.codegenerator.mybatisplugin;

import java.util.List;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.TopLevelClass;

public class ObjectInterfacePlugin extends PluginAdapter {
    @Override
    public boolean validate(List<String> warnings) {
        return properties.getProperty("baseItem") != null;
    }

    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
        FullyQualifiedJavaType baseItem = new FullyQualifiedJavaType(properties.getProperty("baseItem"));
        topLevelClass.addSuperInterface(baseItem);
        topLevelClass.addImportedType(baseItem);
        return super.modelBaseRecordClassGenerated(topLevelClass, introspectedTable);
    }
}
