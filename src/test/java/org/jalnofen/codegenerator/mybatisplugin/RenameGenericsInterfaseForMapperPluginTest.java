/*
 * Checks that the plugin, given a replaceString but no searchString, fails validation and adds
 * exactly one warning naming searchString.
 */
package org.jalnofen.codegenerator.mybatisplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class RenameGenericsInterfaseForMapperPluginTest {
    @Test
    public void refusesToValidateWithoutSearchString() {
        RenameGenericsInterfaseForMapperPlugin plugin = new RenameGenericsInterfaseForMapperPlugin();
        Properties properties = new Properties();
        properties.setProperty("replaceString", "Mapper");
        // Only replaceString is set, so searchString is the property that is missing.
        plugin.setProperties(properties);
        List<String> warnings = new ArrayList<>();

        assertFalse(plugin.validate(warnings));
        assertEquals(1, warnings.size());
        assertTrue(warnings.get(0).contains("searchString"));
    }
}
