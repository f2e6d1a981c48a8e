package com.dorrolia.rbl.disambig;

import com.dorrolia.util.LanguageCode;

import java.io.InputStream;
import java.util.Properties;

/**
 * Given a language ID, build the runtime named in the language map properties.
 *
 */
public final class LanguageRuntimeFactory {
    /**
     * Loaded once, from the class path, when the class initializes. A failure then surfaces as an
     * initializer error on first use of the class.
     */
    private static final Properties PROPERTIES_FILE = readPropFile("RuntimeLanguageMap.properties");
    private LanguageRuntimeFactory() {
    }

    private static Properties readPropFile(String name) {
        Properties properties = new Properties();
        try (InputStream in = LanguageRuntimeFactory.class.getClassLoader().getResourceAsStream(name)) {
            properties.load(in);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return properties;
    }

    /**
     * If the argument designates a known language, return a corresponding runtime.
     *
     * @param lc the language code.
     * @return the appropriate runtime, null if unknown.
     */
    static GenericLanguageRuntime forName(LanguageCode lc) {
        return forName(lc.ISO639_3());
    }

    /**
     * Keys are ISO 639-3 codes. An unmapped code returns null, but a mapped class that cannot be
     * found or built throws.
     */
    static GenericLanguageRuntime forName(String lang639) {
        String className = PROPERTIES_FILE.getProperty(lang639);
        if (className == null) {
            return null;
        }
        try {
            // Each call builds a fresh runtime through the no-argument constructor, so callers
            // never share one.
            Class runtimeClass = Class.forName(className);
            return (GenericLanguageRuntime) (GenericLanguageRuntime) runtimeClass.newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Class not found " + className + " for language: " + lang639);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }


}
