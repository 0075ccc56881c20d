/*
 * Rewrites each table's Java mapper type name with a regular expression and derives the XML mapper
 * file name from the result. validate reads searchString and replaceString, compiles the pattern
 * only when both are usable, and otherwise adds a warning for each missing property. initialized
 * then applies the compiled pattern, so it depends on validate having passed.
 */
package org.jalnofen.codegenerator.mybatisplugin;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.internal.util.StringUtility;
import org.mybatis.generator.internal.util.messages.Messages;

public class RenameGenericsInterfaseForMapperPlugin extends PluginAdapter {
    private String searchString;
    private String replaceString;
    private Pattern pattern;

    @Override
    public boolean validate(List<String> warnings) {
        searchString = properties.getProperty("searchString"); //$NON-NLS-1$
        replaceString = properties.getProperty("replaceString"); //$NON-NLS-1$

        // searchString must be non-empty, but replaceString may be empty, which simply deletes the
        // matches.
        boolean valid = StringUtility.stringHasValue(searchString) && replaceString != null;

        if (valid) {
            pattern = Pattern.compile(searchString);
        } else {
            if (!StringUtility.stringHasValue(searchString)) {
                warnings.add(Messages.getString("ValidationError.18", //$NON-NLS-1$
                        "RenameExampleClassPlugin", //$NON-NLS-1$
                        "searchString")); //$NON-NLS-1$
            }
            if (replaceString == null) {
                warnings.add(Messages.getString("ValidationError.18", //$NON-NLS-1$
                        "RenameExampleClassPlugin", //$NON-NLS-1$
                        "replaceString")); //$NON-NLS-1$
            }
        }

        return valid;
    }

    @Override
    public void initialized(IntrospectedTable introspectedTable) {
        String mapperName = introspectedTable.getMyBatis3JavaMapperType();
        Matcher matcher = pattern.matcher(mapperName);
        // E.g. searchString "Mapper$" and replaceString "Dao" turn com.x.UserObjectMapper into
        // com.x.UserObjectDao; "$" and "\" in replaceString act as group references.
        mapperName = matcher.replaceAll(replaceString);
        introspectedTable.setMyBatis3JavaMapperType(mapperName);

        // Takes the part after the last dot, e.g. UserObjectDao.xml; a name without a dot gives
        // index 0 and keeps the whole name.
        String xmlFileName = mapperName.substring(mapperName.lastIndexOf(".") + 1);
        introspectedTable.setMyBatis3XmlMapperFileName(xmlFileName + ".xml");
    }
}
