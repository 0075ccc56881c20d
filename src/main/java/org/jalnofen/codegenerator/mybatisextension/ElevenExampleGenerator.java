/*
 * Subclasses MyBatis Generator's ExampleGenerator with an empty body, so it generates exactly as
 * the parent class does.
 */
package org.jalnofen.codegenerator.mybatisextension;

import org.mybatis.generator.codegen.mybatis3.model.ExampleGenerator;

public class ElevenExampleGenerator extends ExampleGenerator {
}
