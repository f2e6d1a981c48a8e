/*
 * Parses the command line into annotated fields plus one generated option per
 * BaseLinguisticsOption, then starts worker threads that read text and write tokens, analyses or
 * annotations, and finally turns their statistics into an exit status and an optional summary.
 * Control goes from run to WorkerThread.run, then to processFile, which opens the reader and
 * writer, and then to process, which pushes the recorded options, dictionaries and custom rules
 * into one shared factory before it switches on the command. The factory, the options map, lang
 * and log are shared by every thread. processFile is synchronized on this instance, so files are
 * handled one at a time even with several threads. In script mode each thread takes its share of
 * the script's file lines; without a script, each thread processes the command-line input.
 */
package com.dorrolia.rosette.bl;

import com.dorrolia.com.google.common.base.Joiner;
import com.dorrolia.org.apache.commons.io.output.NullWriter;
import com.dorrolia.rosette.RosetteException;
import com.dorrolia.rosette.breaks.Tokenizer;
import com.dorrolia.rosette.csc.CSConversionLevel;
import com.dorrolia.rosette.dm.AnnotatedText;
import com.dorrolia.rosette.dm.Annotator;
import com.dorrolia.rosette.dm.ListAttribute;
import com.dorrolia.rosette.dm.MorphoAnalysis;
import com.dorrolia.rosette.tools.LanguageOptionHandler;
import com.dorrolia.util.LanguageCode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;
import org.kohsuke.args4j.OptionDef;
import org.kohsuke.args4j.spi.ExplicitBooleanOptionHandler;
import org.kohsuke.args4j.spi.FieldSetter;
import org.kohsuke.args4j.spi.FileOptionHandler;
import org.kohsuke.args4j.spi.IntOptionHandler;
import org.kohsuke.args4j.spi.MultiFileOptionHandler;
import org.kohsuke.args4j.spi.OneArgumentOptionHandler;
import org.kohsuke.args4j.spi.OptionHandler;
import org.kohsuke.args4j.spi.Setter;
import org.kohsuke.args4j.spi.StringOptionHandler;

import static com.dorrolia.com.google.common.collect.Maps.newEnumMap;
import static java.lang.String.format;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Locale.ROOT;

/**
 * A command-line driver for RBL-JE.
 */
public class RBLCmd {
  /**
   * Compared with the first char read in skipBom; U+FEFF is the Unicode byte order mark, which a
   * UTF-8 decoder returns as an ordinary character.
   */
  private static final int BYTE_ORDER_MARK = 0xfeff;
  /**
   * Shown in the error message when a -customTokenizationRules value cannot be used;
   * applyCustomTokenizationRules splits the value on commas into these three or four fields.
   */
  private static final String CUSTOM_TOKENIZER_RULES_USAGE = "lang,cs/ci,rules-file-path[,subrules-path]";

  /**
   * Processing modes chosen by the positional argument; process sends TOKENIZE, ANALYZE and
   * ANALYZE_CSC down the token path and the two ANNOTATE values to an Annotator that reads the
   * whole input.
   */
  private enum Command {
    TOKENIZE,
    ANALYZE,
    ANALYZE_CSC,
    ANNOTATE,
    ANNOTATE_CSC
  }

  /**
   * One factory is shared by all worker threads and configured again on every process call, so
   * options, dictionaries and custom rules set for one file stay set for later ones.
   */
  private final BaseLinguisticsFactory baseLinguisticsFactory = new BaseLinguisticsFactory();
  /**
   * Totals across threads, filled in run only after all threads have joined.
   */
  private final Stats totals = new Stats();
  /**
   * Filled during parsing by BaseLinguisticsOptionSetter, with one string value per option given,
   * and replayed onto the factory at the start of each process call.
   */
  private final EnumMap<BaseLinguisticsOption, String> options = newEnumMap(BaseLinguisticsOption.class);
  /**
   * Holds threadCount workers; showSummary also reads its size to decide whether to print a
   * per-thread section.
   */
  private final List<WorkerThread> threads = new ArrayList<>();
  /**
   * Language used for dictionaries and output formatting; process sets it from the language option
   * or from a script line, and processFile's progress line reads it.
   */
  private LanguageCode lang;
  /**
   * Destination for errors, usage, progress and summary; run assigns it before anything else uses
   * it.
   */
  private Writer log;

  /**
   * Writes the one-line usage, then either the full help followed by the parser's option list when
   * verbose, or a hint to run -h. The help text goes through format, so each %n becomes the
   * platform line separator, and the dictionary path separator is read from the path.separator
   * system property, so the help shows the one for the running platform.
   */
  private static void showUsage(CmdLineParser parser, Writer out, boolean verbose)
          throws IOException {
    out.write(format(ROOT, "Usage: RBLCmd <command> [-in < file> | -script < file>] [<option> <value> ...]%n"));
    if (verbose) {
      out.write(format(ROOT, new StringBuilder(""
        + "%nRBLCmd is a general-purpose command line driver program for RBL-JE. It provides%n"
        + "a simple way to produce RBL-JE output without writing code. It is also useful%n"
        + "for ad hoc speed and thread testing.%n"
        + "%n"
        + "The first argument specifies what kind of processing to do. It must match one%n"
        + "of the following. Matching is case-insensitive and '-' and '_' are equivalent.%n"
        + "* analyze:      Tokenize and analyze the input. This is the default.%n"
        + "* analyze-csc:  Tokenize the input and analyze it with the Chinese Script%n"
        + "                Converter (CSC).%n"
        + "* annotate:     Annotate the input with script regions, tokenization, and (if%n"
        + "                applicable) morphological analysis.%n"
        + "* annotate-csc: Annotate the input and analyze it with CSC.%n"
        + "* tokenize:     Tokenize the input.%n"
        + "%n"
        + "Options can be specified directly on the command line or collected in an option%n"
        + "file and included by prepending its file name with '@'. Command line options%n"
        + "override option file options. All BaseLinguisticsOptions are available. User%n"
        + "dictionaries can be configured using -userSegmentationDictionary,%n"
        + "-userAnalysisDictionary, and -userCscDictionary. The specified dictionary paths%n"
        + "may contain multiple files, separated by '")
        .append(System.getProperty("path.separator")).append("'.%n")
        .append("%n")
        .append("The order of the options does not matter, except that later options override%n")
        .append("earlier options. The value of a boolean option is assumed to be true if not%n")
        .append("specified; for example, `-showTokenDetails` means `-showTokenDetails true`.%n")
        .append("%n")
        .append("If -in is -, input is read from standard input. If -out is -, output is written%n")
        .append("to standard output. If -quiet is set, output is disabled, which is useful for%n")
        .append("speed testing. All I/O is done in UTF-8.%n")
        .append("%n")
        .append("Multiple files can be processed specifying a script file with -script. A script%n")
        .append("file consists of lines with two or three tab-separated values, which are a%n")
        .append("language code, an input file, and an optional output file. Comment lines begin%n")
        .append("with '#'. Each line corresponds to a single normal run of RBLCmd using all the%n")
        .append("options specified on the command line (except --language, -in, and -out, which%n")
        .append("are taken from the script file).%n")
        .append("%n")
        .append("If -script is used, -threads may be used to divide work into multiple threads.%n")
        .append("%n")
        .append("Example:%n")
        .append("%n")
        .append("    $ cat options.txt%n")
        .append("    --language%n")
        .append("    eng%n")
        .append("    --rootDirectory=/path/to/root%n")
        .append("    $ echo Hello world. | \\%n")
        .append("      RBLCmd analyze @options.txt -showRawResults%n")
        .append("    token Hello orig 0/5 type <ALNUM>%n")
        .append("    Hello\t lemma hello POS ITJ hello[+ITJ]%n")
        .append("    Hello\t lemma hello POS VI hello[+VI]%n")
        .append("    Hello\t lemma hello POS VPRES hello[+VPRES]%n")
        .append("    Hello\t lemma hello POS NOUN hello[+NOUN] *%n")
        .append("    %n")
        .append("    token world orig 6/11 type <ALNUM>%n")
        .append("    world\t lemma world POS NOUN world[+NOUN] *%n")
        .append("    %n")
        .append("    token . orig 11/12 type <ALNUM> EOS%n")
        .append("    .\t lemma . POS SENT .[+SENT] *%n")
        .append("    %n").append("%n").toString()));

      out.write(format("Options:%n"));
      // The listing covers both the annotated fields and the generated BaseLinguisticsOption
      // options, because addBaseLinguisticsOptions runs before parsing.
      parser.printUsage(out, null);
      out.write(format(ROOT, "%nSee the application developer's guide for specific BaseLinguisticsOptions.%n"));
    } else {
      out.write(format(ROOT, "  Run `RBLCmd -h` for details.%n"));
    }
  }

  /**
   * Per-file or total counters; the rate methods divide by elapsedNano as a double. Example: 5,000
   * bytes in 2,000,000 ns give 2 ms and 2,500,000 bytes/s. When elapsedNano is 0 the division
   * yields Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
   */
  private static final class Stats {
    long bytesProcessed;
    long charsProcessed;
    long elapsedNano;

    long getElapsedMillis() {
      // Truncates toward zero, so 2,999,999 ns give 2 ms.
      return (long) ((double) elapsedNano / 1000000);
    }

    int getBytesPerSec() {
      // Rates beyond Integer.MAX_VALUE are clamped by the cast, unlike the long versions in
      // WorkerThread.
      return (int) ((1000000000.0 * bytesProcessed) / elapsedNano);
    }

    int getCharsPerSec() {
      return (int) ((1000000000.0 * charsProcessed) / elapsedNano);
    }
  }

  /**
   * Positional argument; when it is omitted the command stays ANALYZE.
   */
  @Argument(usage = "What to do.")
  private Command command = Command.ANALYZE;

  /**
   * run checks this right after parsing and returns 0 without starting any thread.
   */
  @Option(name = "-h", aliases = "-help", usage = "Show help and quit.", help = true)
  private boolean helpWanted;

  /**
   * Null, whether by default or from "-", makes processFile read standard input.
   */
  @Option(name = "-i", aliases = {"-in", "-inFile"}, usage = "The input file, or - for standard input. (default: -)",
          handler = FileOrDashOptionHandler.class)
  private File inFile;

  /**
   * Forbids the per-file options because each script line supplies its own language, input and
   * output.
   */
  @Option(name = "-s", aliases = {"-script", "-scriptFile"}, usage = "The script file.",
          handler = FileOptionHandler.class, forbids = { "-i", "-o", "--language" })
  private File scriptFile;

  @Option(name = "-o", aliases = {"-out", "-outFile"}, usage = "The output file, or - for standard output. (default: -)",
          handler = FileOrDashOptionHandler.class)
  private File outFile;

  /**
   * Cannot be combined with an output file, since processFile then writes to a NullWriter and
   * opens no destination.
   */
  @Option(name = "-q", aliases = "-quiet", usage = "Disable all output except for error messages.", metaVar = " ",
          handler = ExplicitBooleanOptionHandler.class, forbids = "-o")
  private boolean quiet;

  @Option(name = "-showTokenDetails", usage = "Show token details.", metaVar = " ",
          handler = ExplicitBooleanOptionHandler.class)
  private boolean showTokenDetails;

  @Option(name = "-showRawResults", usage = "Show the raw results.", metaVar = " ",
          handler = ExplicitBooleanOptionHandler.class)
  private boolean showRawResults;

  @Option(name = "-verboseResults", usage = "Be verbose.", metaVar = " ",
          handler = ExplicitBooleanOptionHandler.class)
  private boolean verboseResults;

  @Option(name = "-showSummary", usage = "Print memory and speed statistics when done processing.", metaVar = " ",
          handler = ExplicitBooleanOptionHandler.class)
  private boolean showSummary;

  @Option(name = "-showProgress", usage = "Print speed statistics after processing each file.", metaVar = " ",
          handler = ExplicitBooleanOptionHandler.class)
  private boolean showProgress;

  /**
   * Only script mode divides work; without a script every thread handles the same input and
   * output. A value of 0 starts no threads, so run returns 0 with nothing processed.
   */
  @Option(name = "-t", aliases = {"-threads", "-threadCount"}, usage = "How many threads to use.")
  private int threadCount = 1;

  /**
   * Each dictionary list is added to the factory on every process call, for whatever language lang
   * holds at that moment.
   */
  @Option(name = "-sd", aliases = "-userSegmentationDictionary",
          usage = "The paths to user-defined segmentation dictionaries.",
          handler = MultiFileOptionHandler.class)
  private List<File> segmentationDictionaryFiles = new ArrayList<>();

  @Option(name = "-ad", aliases = "-userAnalysisDictionary",
          usage = "The paths to user-defined analysis dictionaries.",
          handler = MultiFileOptionHandler.class)
  private List<File> analysisDictionaryFiles = new ArrayList<>();

  @Option(name = "-cd", aliases = "-userCscDictionary",
          usage = "The paths to user-defined CSC analysis dictionaries.",
          handler = MultiFileOptionHandler.class)
  private List<File> cscDictionaryFiles = new ArrayList<>();

  /**
   * Parsed per file by applyCustomTokenizationRules; it stays null when the option is absent, and
   * that method then returns at once.
   */
  @Option(name = "-ctr", aliases = "-customTokenizationRules",
          usage = CUSTOM_TOKENIZER_RULES_USAGE)
  private String customTokenizationRules;

  /**
   * OptionHandler for parsing the -in and -out options, taking '-' to be linked to standard input/output.
   */
  protected static final class FileOrDashOptionHandler extends FileOptionHandler {
    public FileOrDashOptionHandler(CmdLineParser parser, OptionDef option, Setter<? super File> setter) {
      super(parser, option, setter);
    }

    @Override
    protected File parse(String argument) throws CmdLineException {
      // "-" becomes null, which processFile treats as standard input or output; any other text
      // goes through the normal File parsing.
      return "-".equals(argument) ? null : super.parse(argument);
    }
  }

  /**
   * OptionHandler for parsing CSConversionLevel option values.
   */
  protected static final class CSConversionLevelOptionHandler extends OneArgumentOptionHandler<CSConversionLevel> {
    public CSConversionLevelOptionHandler(CmdLineParser parser, OptionDef option,
            Setter<? super CSConversionLevel> setter) {
      super(parser, option, setter);
    }

    @Override
    protected CSConversionLevel parse(String argument) throws CmdLineException {
      try {
        return CSConversionLevel.lookupByName(argument);
      } catch (IllegalArgumentException e) {
        throw new CmdLineException(owner, e);
      }
    }

    @Override
    public String getDefaultMetaVariable() {
      // Shown as the value placeholder in the option listing.
      return "LEVEL";
    }
  }

  /**
   * Setter implementation that just records configured BaseLinguisticsOptions.
   */
  private static final class BaseLinguisticsOptionSetter implements Setter<Object> {
    final EnumMap<BaseLinguisticsOption, String> options;
    final BaseLinguisticsOption option;

    /**
     * Each instance writes into the shared options map under one fixed key, so a later occurrence
     * of the same option overwrites the earlier value; this is how later options win.
     */
    public BaseLinguisticsOptionSetter(EnumMap<BaseLinguisticsOption, String> options, BaseLinguisticsOption option) {
      this.options = options;
      this.option = option;
    }

    @Override
    public void addValue(Object value) throws CmdLineException {
      // A LanguageCode is stored as its ISO 639-3 code, the form process later passes to
      // lookupByISO639; any other value is stored through toString, for example Boolean true as
      // "true".
      options.put(option, value instanceof LanguageCode ? ((LanguageCode) value).ISO639_3() : value.toString());
    }

    @Override
    public Class<Object> getType() {
      return Object.class;
    }

    @Override
    public boolean isMultiValued() {
      return false;
    }

    @Override
    public FieldSetter asFieldSetter() {
      // Values go into the map rather than into a field, so there is no field to expose.
      return null;
    }

    @Override
    public AnnotatedElement asAnnotatedElement() {
      return null;
    }
  }

  /**
   * Implementation of the Option interface, for configuring a BaseLinguisticsOption.
   */
  private static final class BaseLinguisticsOptionOption implements Option {
    final String name;
    final String usage;
    final Class<? extends OptionHandler> handler;

    /**
     * Builds an Option by hand so the parser treats each BaseLinguisticsOption as "--" plus its
     * enum name, with the value type's simple name as the usage text. The handler is picked by
     * exact value type: Boolean, CSConversionLevel, Integer, LanguageCode and String get specific
     * handlers, and any other type falls back to the base OptionHandler class.
     */
    public BaseLinguisticsOptionOption(String name, Class<?> valueType) {
      this.name = "--" + name;
      this.usage = valueType.getSimpleName();
      this.handler = (valueType == Boolean.class
                       ? ExplicitBooleanOptionHandler.class
                       : valueType == CSConversionLevel.class
                       ? CSConversionLevelOptionHandler.class
                       : valueType == Integer.class
                       ? IntOptionHandler.class
                       : valueType == LanguageCode.class
                       ? LanguageOptionHandler.class
                       : valueType == String.class
                       ? StringOptionHandler.class
                       : OptionHandler.class);
    }

    @Override
    public boolean equals(Object obj) {
      // Equality and hash use only the name, so two instances for the same option compare equal.
      return obj instanceof BaseLinguisticsOptionOption && ((BaseLinguisticsOptionOption) obj).name.equals(name);
    }

    @Override
    public int hashCode() {
      return name.hashCode();
    }

    @Override
    public String toString() {
      return getClass().toString() + "(name=" + name + ", handler=" + handler + ")";
    }

    @Override
    public Class<? extends Annotation> annotationType() {
      // No annotation type is reported, since this object is built in code rather than read from
      // an annotation.
      return null;
    }

    @Override
    public String name() {
      return name;
    }

    @Override
    public String[] aliases() {
      return new String[0];
    }

    @Override
    public String usage() {
      return usage;
    }

    @Override
    public String metaVar() {
      return "";
    }

    @Override
    public boolean required() {
      return false;
    }

    @Override
    public boolean help() {
      return false;
    }

    @Override
    public boolean hidden() {
      return false;
    }

    @Override
    public Class<? extends OptionHandler> handler() {
      return handler;
    }

    @Override
    public String[] depends() {
      return new String[0];
    }

    @Override
    public String[] forbids() {
      return new String[0];
    }
  }

  /**
   * The try-with-resources closes the log writer, and so flushes it, before System.exit runs;
   * buffered messages therefore reach standard error.
   */
  public static void main(String[] args) throws Exception {
    int status;
    try (Writer logWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(System.err, UTF_8)), false)) {
      status = new RBLCmd().run(args, logWriter);
    }
    System.exit(status);
  }

  /**
   * An empty argument array is raised as a RuntimeException so that it shares the catch with
   * parser errors. The message and the short usage go to the log, and everything is rethrown as
   * CmdLineException, which run turns into status 1.
   */
  private static void parseArgs(String[] args, Writer logWriter, CmdLineParser parser)
          throws CmdLineException, IOException {
    try {
      if (args.length == 0) {
        throw new RuntimeException("No arguments specified.");
      }
      parser.parseArgument(args);
    } catch (CmdLineException | RuntimeException e) {
      logWriter.write(format(ROOT, "%s%n", e.getLocalizedMessage()));
      showUsage(parser, logWriter, false);
      throw new CmdLineException(parser, e);
    }
  }

  /**
   * Returns the exit status: 0 for help or when every worker succeeded, and 1 for parse errors or
   * any failed worker. A null logWriter makes it log to standard error in UTF-8.
   */
  public int run(String[] args, Writer logWriter) throws Exception {
    if (logWriter == null) {
      log = new PrintWriter(new BufferedWriter(new OutputStreamWriter(System.err, UTF_8)));
    } else {
      log = logWriter;
    }

    CmdLineParser parser = new CmdLineParser(this);
    // Must run before parsing so the generated BaseLinguisticsOption options are recognized and
    // appear in the help.
    addBaseLinguisticsOptions(parser);

    try {
      parseArgs(args, log, parser);
      if (helpWanted) {
        showUsage(parser, log, true);
        return 0;
      }
    } catch (CmdLineException e) {
      return 1;
    }

    // Threads are created and started in separate passes and then all joined, so their counters
    // are read only after every worker has finished.
    for (int i = 0; i < threadCount; i++) {
      threads.add(new WorkerThread(i));
    }

    for (WorkerThread thread : threads) {
      thread.start();
    }

    for (WorkerThread thread : threads) {
      thread.join();
    }

    int status = 0;
    // Elapsed time is the largest per-thread value, not the sum: threads timed at 3 s and 5 s give
    // 5 s, while their bytes and chars are added.
    long elapsedNano = 0;
    for (WorkerThread thread : threads) {
      totals.bytesProcessed += thread.bytesProcessed;
      totals.charsProcessed += thread.charsProcessed;
      if (thread.elapsedNano > elapsedNano) {
        elapsedNano = thread.elapsedNano;
      }
      if (!thread.succeeded()) {
        status = 1;
      }
    }
    totals.elapsedNano = elapsedNano;

    if (showSummary) {
      // Closing this PrintWriter also closes log, so the summary has to be the last output.
      try (PrintWriter out = new PrintWriter(log, true)) {
        showSummary(totals, out);
      }
    }

    return status;
  }

  /**
   * Add CmdLineParser options for each item in BaseLinguisticsOption.
   * @param parser the CmdLineParser
   */
  private void addBaseLinguisticsOptions(CmdLineParser parser) {
    // One option per enum constant, each with its own setter bound to the shared options map.
    for (BaseLinguisticsOption option : BaseLinguisticsOption.values()) {
      parser.addOption(new BaseLinguisticsOptionSetter(options, option),
                       new BaseLinguisticsOptionOption(option.name(), option.getValueType()));
    }
  }

  /**
   * Convert a file name string into a URI.
   * @param filePath the file
   * @return the URI
   */
  private URI uriForFile(String filePath) {
    // File.toURI makes a relative path absolute against the current directory before converting
    // it.
    return new File(filePath).toURI();
  }

  /**
   * Parse the -customTokenizationRules option value and apply the custom tokenization rules if present.
   * @param value the option value
   * @throws IOException if the log fails
   */
  private void applyCustomTokenizationRules(String value) throws IOException {
    if (value == null) {
      return;
    }
    // Example: "eng,cs,rules.txt" gives language eng, case-sensitive rules and no subrules; a
    // fourth field such as "sub.txt" adds a subrules URI.
    String[] pieces = value.split(",");
    // showCustomTokenizationRulesUsage exits the JVM, so the code below only runs when there are
    // three or four fields.
    if (pieces.length != 3 && pieces.length != 4) {
      showCustomTokenizationRulesUsage();
    }
    LanguageCode ruleLang = LanguageCode.lookupByISO639(pieces[0]);
    // "ci" gives the same value as the default, while any other text exits through the usage
    // method.
    boolean caseSensitive = false;
    if ("cs".equals(pieces[1])) {
      caseSensitive = true;
    } else if ("ci".equals(pieces[1])) {
      caseSensitive = false;
    } else {
      showCustomTokenizationRulesUsage();
    }
    try {
      URI rulesUri = uriForFile(pieces[2]);
      URI subrulesUri = null;
      if (pieces.length == 4) {
        subrulesUri = uriForFile(pieces[3]);
      }
      // This runs on every process call, so the rules are added to the shared factory once per
      // processed file.
      baseLinguisticsFactory.addCustomTokenizerRules(ruleLang, caseSensitive, rulesUri, subrulesUri);
    } catch (IOException | RosetteException e) {
      // A failure while loading the rules ends the program with status 1 through the usage method.
      log.write(format("Problem with -customTokenizationRules value%n"));
      showCustomTokenizationRulesUsage();
    }
  }

  /**
   * Closes the log and calls System.exit(1), which ends every thread, so callers never continue
   * past it.
   */
  private void showCustomTokenizationRulesUsage() throws IOException {
    log.write(format("-customTokenizationRules value must be %s%n", CUSTOM_TOKENIZER_RULES_USAGE));
    log.close();
    System.exit(1);
  }

  /**
   * Show statistics collected for processing.
   * @param stats the stats
   * @param out the output writer
   * @throws IOException if the output writer fails
   */
  private void showSummary(Stats stats, PrintWriter out) throws IOException {
    // Per-thread lines appear only with more than one thread, or with none, since a single
    // thread's figures equal the totals.
    if (threads.size() != 1) {
      out.println();
      out.println("Thread summary:");
      for (WorkerThread thread : threads) {
        out.println(thread);
      }
    }
    out.println();
    out.println("Totals:");
    out.write(format("%-18s%15d%n", "bytes processed:", stats.bytesProcessed));
    out.write(format("%-18s%15d%n", "chars processed:", stats.charsProcessed));
    out.write(format("%-18s%15d%n", "elapsed time (ms):", stats.getElapsedMillis()));
    out.write(format("%-18s%15d%n", "bytes/s:", stats.getBytesPerSec()));
    out.write(format("%-18s%15d%n", "chars/s:", stats.getCharsPerSec()));
    Runtime rt = Runtime.getRuntime();
    // A collection is requested before the memory figures are read, so used memory, computed as
    // total minus free, leaves out garbage that has already been reclaimed.
    rt.gc();
    out.write(format("%-18s%15d%n", "total memory:", rt.totalMemory()));
    out.write(format("%-18s%15d%n", "free memory:", rt.freeMemory()));
    out.write(format("%-18s%15d%n", "max memory:", rt.maxMemory()));
    out.write(format("%-18s%15d%n", "used memory:", rt.totalMemory() - rt.freeMemory()));
    out.flush();
  }

  /**
   * Process one file.
   * @param id the thread ID
   * @param languageCode the {@link LanguageCode}
   * @param inFile the input file, or null for standard input
   * @param outFile the output file, or null for standard output
   * @param stats where to record statistics
   * @throws IOException if any I/O fails
   * @throws RosetteException if processing fails
   */
  private synchronized void processFile(int id,
                           LanguageCode languageCode,
                           File inFile,
                           File outFile,
                           Stats stats) throws IOException, RosetteException {
    // The method is synchronized on this instance because worker threads share the factory, lang
    // and log; only one file is processed at a time, and each thread's timing covers just its own
    // process call. In quiet mode the output file is never opened.
    final Writer out = quiet
            ? new NullWriter()
            : new OutputStreamWriter(outFile == null ? System.out : new FileOutputStream(outFile), UTF_8);
    try (Reader in = new BufferedReader(new InputStreamReader(
            inFile == null ? System.in : new FileInputStream(inFile), UTF_8))) {
      // Only the process call is timed; opening files and counting characters afterwards are not
      // included.
      stats.elapsedNano = process(languageCode, in, out);
    } finally {
      // out is closed only for a file. A standard-output writer is just flushed, so it never closes
      // System.out.
      if (outFile != null) {
        out.close();
      } else {
        out.flush();
      }
    }
    // Counts are taken only for a real input file; for standard input the stats fields keep their
    // earlier values, which are 0 in a fresh Stats.
    if (inFile != null) {
      // The byte count is the file length, while the loop counts UTF-16 chars after decoding, so
      // "héllo" gives 6 bytes and 5 chars; a BOM counts as one char.
      stats.bytesProcessed = inFile.length();
      // Count the input character length.
      long charsProcessed = 0;
      try (Reader r = new BufferedReader(
              new InputStreamReader(new FileInputStream(inFile), UTF_8))) {
        while (r.read() != -1) {
          charsProcessed++;
        }
        stats.charsProcessed = charsProcessed;
      }
    }
    // The progress line prints lang, the language left by process, and prints null as the file
    // name for standard input.
    if (log != null && showProgress) {
      log.write(format("thread %2d, %s, %10d b, %10d c, %8d ms, %10d b/s, %10d c/s, %s%n",
                       id,
                       lang.ISO639_3(),
                       stats.bytesProcessed,
                       stats.charsProcessed,
                       stats.getElapsedMillis(),
                       stats.getBytesPerSec(),
                       stats.getCharsPerSec(),
                       inFile));
      log.flush();
    }
  }

  /**
   * Drops a leading byte order mark only; any other first char is pushed back by reset. Readers
   * without mark support are left untouched; the BufferedReader built in processFile supports
   * marking.
   */
  private static void skipBom(Reader in) throws IOException {
    if (!in.markSupported()) {
      return;
    }
    in.mark(1);
    if (in.read() != BYTE_ORDER_MARK) {
      in.reset();
    }
  }

  /**
   * Run the tokenizer in the configured language and read in the tokens produced.
   * @param tokenizer the tokenizer
   * @return the tokens
   * @throws IOException when the tokenizer does
   */
  private List<Token> getTokens(Tokenizer tokenizer) throws IOException {
    List<Token> tokenList = new ArrayList<>();
    // Reads until next returns null and stores token.clone() rather than the object next returned.
    for (Token token; (token = tokenizer.next()) != null; ) {
      tokenList.add((Token) token.clone());
    }
    return tokenList;
  }

  /**
   * Print the tokens including the translation
   * @param out the writer
   * @param tokens the tokens to print
   * @throws IOException if the output fails
   */
  private void writeBlTokensForCsc(Writer out, List<Token> tokens) throws IOException {
    // Writes one line per token: the surface text taken from its char range, a tab, and the CSC
    // translation, which prints as "null" when none is set.
    for (Token t : tokens) {
      String surface = new String(t.getSurfaceChars(), t.getSurfaceStart(), t.getLength());
      out.write(surface + '\t' + t.getTranslation() + '\n');
    }
  }

  /**
   * Print the tokens.
   * @param out the writer
   * @param tokens the tokens to print
   * @throws IOException if the output fails
   */
  private void writeBlTokens(Writer out, List<Token> tokens) throws IOException {
    for (Token t : tokens) {
      int start = t.getSurfaceStart();
      int length = t.getLength();
      // The raw trace line is written for every token, even one without analyses.
      if (showRawResults) {
        t.writeTraceData(out);
        out.write('\n');
      }
      Analysis[] analyses = t.getAnalyses();
      // Tokens without analyses produce nothing more, not even a newline.
      if (analyses != null) {
        String surface = new String(t.getSurfaceChars(), start, length);
        // Every analysis gets its own line when raw or verbose output is requested or when no
        // analysis was selected; otherwise only the selected analysis is written, in the compact
        // form below.
        if (showRawResults || verboseResults || t.getSelectedAnalysis() == null) {
          for (Analysis analysis : analyses) {
            // Dump each analysis on a new line.
            writeVerboseAnalysis(lang, out, t, surface, analysis);
          }
        } else {
          Analysis analysis = t.getSelectedAnalysis();
          // Dump only the relevant fields.
          out.write(surface);
          out.write('\t');
          if (analysis.getLemma() != null) {
            out.write(analysis.getLemma());
          }

          if (showTokenDetails) {
            // A Korean analysis is cast to KoreanAnalysis so that its morphemes and tags come
            // before the common fields.
            if (lang == LanguageCode.KOREAN) {
              writeKoreanAnalysis(out, (KoreanAnalysis) analysis);
            }
            if (analysis.getReadings() != null) {
              out.write(' ');
              out.write(Arrays.toString(analysis.getReadings()));
            }
            if (analysis.getPartOfSpeech() != null) {
              out.write(' ');
              out.write(analysis.getPartOfSpeech());
            }
            if (analysis.compoundComponents != null && analysis.compoundComponents.length != 0) {
              out.write(' ');
              out.write(Arrays.toString(analysis.getCompoundComponents()));
            }
          }
          // Compact lines end with a tab before the newline, unlike verbose lines.
          out.write('\t');
        }
        // In the verbose branch this adds a blank line after the token's analyses, matching the
        // empty lines in the help example.
        out.write('\n');
      }
    }
  }

  /**
   * Print annotated text including tokens and their analyses.
   * @param out the writer
   * @param annotatedText the AnnotatedText
   * @throws IOException if the output fails
   */
  private void writeAnnotatedText(Writer out, AnnotatedText annotatedText) throws IOException {
    ListAttribute<com.dorrolia.rosette.dm.Token> tokens = annotatedText.getTokens();
    for (com.dorrolia.rosette.dm.Token token : tokens) {
      String text = token.getText();
      // Tokens are skipped only on their text; any analyses they carry are not written.
      if (text.isEmpty() || text.charAt(0) == '\0') {
        // Skip empty tokens and tokens starting with a NUL character.
        continue;
      }
      out.write(text);
      if (showTokenDetails) {
        List<MorphoAnalysis> analyses = token.getAnalyses();
        if (analyses != null) {
          // 9 is the tab character code, so the analyses follow a tab and are joined by spaces
          // through each MorphoAnalysis's toString.
          out.write(9);
          out.write(Joiner.on(' ').join(analyses));
        }
      }
      out.write('\n');
    }
  }

  /**
   * Process one file.
   * @param languageCode the language to set, or null to keep the configured one
   * @param in the input file
   * @param out the output file
   * @throws IOException if any I/O fails
   * @throws RosetteException if processing fails
   * @return the time in nanoseconds
   */
  private long process(LanguageCode languageCode, Reader in, Writer out) throws IOException, RosetteException {
    long startNano = System.nanoTime();
    // Options are replayed on every call, so in a script run the command-line options are applied
    // again before each file; a language option also updates lang.
    for (Map.Entry<BaseLinguisticsOption, String> entry : options.entrySet()) {
      baseLinguisticsFactory.setOption(entry.getKey(), entry.getValue());
      if (entry.getKey() == BaseLinguisticsOption.language) {
        lang = LanguageCode.lookupByISO639(entry.getValue());
      }
    }
    // A script line's language overrides the option for this call and later ones, since both lang
    // and the factory keep it.
    if (languageCode != null) {
      lang = languageCode;
      baseLinguisticsFactory.setOption(BaseLinguisticsOption.language, languageCode.ISO639_3());
    }
    // Dictionaries are added for the current lang on each call, so the same files are added again
    // for every script line.
    for (File file : segmentationDictionaryFiles) {
      baseLinguisticsFactory.addUserSegDictionary(lang, file.getPath());
    }
    for (File file : analysisDictionaryFiles) {
      baseLinguisticsFactory.addUserLemDictionary(lang, file.getPath());
    }
    for (File file : cscDictionaryFiles) {
      baseLinguisticsFactory.addUserCscDictionary(file.getPath());
    }
    applyCustomTokenizationRules(customTokenizationRules);
    // The BOM is removed before either path reads the input.
    skipBom(in);
    switch (command) {
      case TOKENIZE:
      case ANALYZE:
      case ANALYZE_CSC:
        tokenizeAndMaybeAnalyze(in, out, command);
        break;
      case ANNOTATE:
        // Empty option maps are passed, so the annotators rely only on what was set on the
        // factory.
        annotate(in, out, baseLinguisticsFactory.createSingleLanguageAnnotator(newEnumMap(BaseLinguisticsOption.class)));
        break;
      case ANNOTATE_CSC:
        annotate(in, out, baseLinguisticsFactory.createCSCAnnotator(newEnumMap(BaseLinguisticsOption.class)));
        break;
      default:
        // Reached only by a constant that has no case above.
        throw new RuntimeException("Unknown command: " + command);
    }
    // The measured time covers factory configuration as well as processing.
    return System.nanoTime() - startNano;
  }

  /**
   * Run the tokenizer and optionally the analyzer, as required by the command.
   * @param in the input
   * @param out the output
   * @param command the command
   * @throws IOException when any I/O does
   */
  private void tokenizeAndMaybeAnalyze(Reader in, Writer out, Command command) throws IOException {
    // The whole input is tokenized into a list first, because analyze takes the complete token
    // list.
    List<Token> tokens = getTokens(baseLinguisticsFactory.createTokenizer(in));
    // ANALYZE_CSC writes translations; TOKENIZE skips the analyzer, so writeBlTokens prints
    // whatever analyses the tokens already carry.
    if (command == Command.ANALYZE_CSC) {
      baseLinguisticsFactory.createCSCAnalyzer(newEnumMap(BaseLinguisticsOption.class)).analyze(tokens);
      writeBlTokensForCsc(out, tokens);
    } else {
      if (command == Command.ANALYZE) {
        baseLinguisticsFactory.createAnalyzer().analyze(tokens);
      }
      writeBlTokens(out, tokens);
    }
  }

  /**
   * Run an Annotator.
   * @param in the input
   * @param out the output
   * @throws IOException when any I/O does
   * @throws RosetteException when the Annotator does
   */
  private void annotate(Reader in, Writer out, Annotator annotator) throws IOException, RosetteException {
    // The whole input is read into memory in 1,024-char chunks because annotate takes a single
    // string; an empty input gives an empty string.
    StringBuilder builder = new StringBuilder();
    char[] buffer = new char[1024];
    int count;
    while ((count = in.read(buffer)) != -1) {
      builder.append(buffer, 0, count);
    }
    writeAnnotatedText(out, annotator.annotate(builder.toString()));
  }

  /**
   * Print one entry of analyzer output.
   * @param langCode the Language Code
   * @param out the writer
   * @param t the token
   * @param surface the token's surface text
   * @param analysis the Analysis
   * @throws IOException if the output fails
   */
  private void writeVerboseAnalysis(LanguageCode langCode,
                                    Writer out,
                                    Token t,
                                    String surface,
                                    Analysis analysis) throws IOException {
    out.write(surface);
    out.write('\t');
    // In raw mode the trace data replaces the lemma and details, and " *" marks the analysis the
    // token selected, as in the help example.
    if (showRawResults) {
      analysis.writeTraceData(out);
      if (t.getSelectedAnalysis() == analysis) {
        out.write(" *");
      }
      out.write('\n');
    } else {
      if (analysis.getLemma() != null) {
        out.write(analysis.getLemma());
      }

      if (showTokenDetails) {
        if (langCode == LanguageCode.KOREAN) {
          writeKoreanAnalysis(out, (KoreanAnalysis) analysis);
        }
        if (analysis.getReadings() != null) {
          out.write(' ');
          out.write(Arrays.toString(analysis.getReadings()));
        }
        if (analysis.getPartOfSpeech() != null) {
          out.write(' ');
          out.write(analysis.getPartOfSpeech());
        }
        if (analysis.compoundComponents != null && analysis.compoundComponents.length != 0) {
          out.write(' ');
          out.write(Arrays.toString(analysis.getCompoundComponents()));
        }
      }
      out.write('\n');
    }
  }

  /**
   * Print Korean Analysis details.
   * @param out the writer
   * @param koreanAnalysis the KoreanAnalysis
   */
  private void writeKoreanAnalysis(Writer out, KoreanAnalysis koreanAnalysis) throws IOException {
    // Either list may be null and is then skipped; each list that is written is preceded by a
    // space.
    List<String> morphemes = koreanAnalysis.getMorphemes();
    List<String> tags = koreanAnalysis.getTags();
    if (morphemes != null) {
      out.write(' ');
      out.write(Arrays.toString(morphemes.toArray()));
    }
    if (tags != null) {
      out.write(' ');
      out.write(Arrays.toString(tags.toArray()));
    }
  }

  /**
   * Each worker adds up its own totals over every file it processes, and run reads them only after
   * join. successful is set only at the end of a run, so any exception leaves it false.
   */
  private final class WorkerThread extends Thread {
    int id;
    long elapsedNano;
    long bytesProcessed;
    long charsProcessed;
    boolean successful;

    WorkerThread(int id) {
      this.id = id;
    }

    @Override
    public String toString() {
      return format("thread %2d, %12d b, %12d c, %9d ms, %10d b/s, %10d c/s",
                    id,
                    bytesProcessed,
                    charsProcessed,
                    getElapsedMillis(),
                    getBytesPerSec(),
                    getCharsPerSec());
    }

    long getElapsedMillis() {
      return (long) ((double) elapsedNano / 1000000);
    }

    long getBytesPerSec() {
      return (long) ((1000000000.0 * bytesProcessed) / elapsedNano);
    }

    long getCharsPerSec() {
      return (long) ((1000000000.0 * charsProcessed) / elapsedNano);
    }

    boolean succeeded() {
      return successful;
    }

    @Override
    public void run() {
      try {
        if (scriptFile == null) {
          runCommandLineFile();
        } else {
          runScriptFile();
        }
      } catch (IOException | RosetteException | RuntimeException e) {
        // Report the failure; succeeded() stays false.
        e.printStackTrace(new PrintWriter(log));
      }
    }

    /**
     * Passes the lang field as the language; while it is null, process keeps whatever language the
     * options configure.
     */
    void runCommandLineFile() throws IOException, RosetteException {
      Stats stats = new Stats();
      processFile(id, lang, inFile, outFile, stats);
      bytesProcessed += stats.bytesProcessed;
      charsProcessed += stats.charsProcessed;
      elapsedNano += stats.elapsedNano;
      successful = true;
    }

    void runScriptFile() throws FileNotFoundException {
      // One Stats object is reused: processFile overwrites its fields for each file, and those
      // values are added to the thread's totals right afterwards.
      Stats stats = new Stats();
      // lineno counts every physical line, including comments and blanks, so error messages point
      // at the real line in the script.
      int lineno = 0;
      try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(scriptFile), UTF_8))) {
        // Files are distributed round-robin among the threads.
        int fileIndex = 0;
        for (String line, fields[]; (line = in.readLine()) != null; ) {
          lineno++;
          line = line.trim();
          if (line.isEmpty() || line.charAt(0) == '#') {
            continue;
          }
          // Blank and comment lines do not advance fileIndex. With 3 threads, thread 1 takes the
          // second, fifth and eighth file lines, and each thread checks only the lines it takes.
          if (fileIndex % threadCount == id) {
            // Splits on single tabs: a third field is optional, and a line with one or four fields
            // is rejected.
            fields = line.split("\\t");
            if (fields.length != 2 && fields.length != 3) {
              // The catch below does not handle this RuntimeException, so it reaches run and the
              // thread stays marked as failed.
              throw new RuntimeException(format("Invalid script file line %s:%d", scriptFile, lineno));
            }
            LanguageCode languageCode = LanguageCode.lookupByISO639(fields[0]);
            File inFile = new File(fields[1]);
            File outFile = null;
            if (fields.length == 3) {
              outFile = new File(fields[2]);
            }
            processFile(id, languageCode, inFile, outFile, stats);
            bytesProcessed += stats.bytesProcessed;
            charsProcessed += stats.charsProcessed;
            elapsedNano += stats.elapsedNano;
          }
          fileIndex++;
        }
      } catch (IOException | RosetteException e) {
        // Wraps I/O and processing failures with the script path and the line number reached.
        throw new RuntimeException(format("Failed while processing %s:%d", scriptFile, lineno), e);
      }
      // Reached only after every line this thread took has been processed.
      successful = true;
    }
  }
}
