package com.dorrolia.rosette.tools;

import com.dorrolia.util.LanguageCode;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.OptionDef;
import org.kohsuke.args4j.spi.OneArgumentOptionHandler;
import org.kohsuke.args4j.spi.Setter;

/**
 * Handle a LanguageCode as an option Argument.
 */
public class LanguageOptionHandler extends OneArgumentOptionHandler<LanguageCode> {
    /**
     * Args4j requires this signature.
     * @param p parser
     * @param option the option definition
     * @param setter the setter to use
     */
    public LanguageOptionHandler(CmdLineParser p,
                                 OptionDef option, Setter<? super LanguageCode> setter) {
        super(p, option, setter);
    }

    @Override
    protected LanguageCode parse(String argument) throws CmdLineException {
        try {
            return LanguageCode.lookupByISO639(argument);
        } catch (IllegalArgumentException e) {
            // Turn an unrecognized language code into a CmdLineException from this parser, so it
            // reaches the caller as a command-line error rather than an unchecked exception.
            throw new CmdLineException(owner, e);
        }
    }

    @Override
    public String getDefaultMetaVariable() {
        // Placeholder name for this option's argument in usage text.
        return "LANGUAGE";
    }
}
