/*
 * Customizes MyBatis Generator's MyBatis3 table model. Every column is added to the base column
 * list. The example class comes from ElevenExampleGenerator. For the XMLMAPPER client type, a
 * plain JavaMapperGenerator is used.
 */
package org.jalnofen.codegenerator.mybatisextension;

import java.util.List;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.ProgressCallback;
import org.mybatis.generator.codegen.AbstractJavaClientGenerator;
import org.mybatis.generator.codegen.AbstractJavaGenerator;
import org.mybatis.generator.codegen.mybatis3.IntrospectedTableMyBatis3Impl;
import org.mybatis.generator.codegen.mybatis3.javamapper.JavaMapperGenerator;
import org.mybatis.generator.codegen.mybatis3.model.BaseRecordGenerator;
import org.mybatis.generator.codegen.mybatis3.model.PrimaryKeyGenerator;

public class ElevenIntrospectedTable extends IntrospectedTableMyBatis3Impl {
    @Override
    public void addColumn(IntrospectedColumn introspectedColumn) {
        // Every column goes into baseColumns, with no split into primary key or BLOB lists, so
        // getBaseColumns covers the whole table.
        baseColumns.add(introspectedColumn);
        introspectedColumn.setIntrospectedTable(this);
    }

    @Override
    protected void calculateJavaModelGenerators(List<String> warnings, ProgressCallback progressCallback) {
        // Each model generator is added only when its rule allows it; no record-with-BLOBs
        // generator is added here, and the order is example, primary key, base record.
        if (getRules().generateExampleClass()) {
            AbstractJavaGenerator javaGenerator = new ElevenExampleGenerator();
            initializeAbstractGenerator(javaGenerator, warnings,
                    progressCallback);
            javaModelGenerators.add(javaGenerator);
        }

        if (getRules().generatePrimaryKeyClass()) {
            AbstractJavaGenerator javaGenerator = new PrimaryKeyGenerator();
            initializeAbstractGenerator(javaGenerator, warnings,
                    progressCallback);
            javaModelGenerators.add(javaGenerator);
        }

        if (getRules().generateBaseRecordClass()) {
            AbstractJavaGenerator javaGenerator = new BaseRecordGenerator();
            initializeAbstractGenerator(javaGenerator, warnings,
                    progressCallback);
            javaModelGenerators.add(javaGenerator);
        }
    }

    @Override
    protected AbstractJavaClientGenerator createJavaClientGenerator() {
        String type = context.getJavaClientGeneratorConfiguration().getConfigurationType();

        // Any type other than XMLMAPPER, compared case-insensitively, uses the superclass choice;
        // a null type also goes to super because equalsIgnoreCase(null) is false.
        if(!"XMLMAPPER".equalsIgnoreCase(type)) {
            return super.createJavaClientGenerator();
        } else {
            return new JavaMapperGenerator();
        }
    }
}
