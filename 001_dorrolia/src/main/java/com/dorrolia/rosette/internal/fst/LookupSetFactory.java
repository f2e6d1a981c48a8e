/*
 * Builds a LookupSet from a script resource found relative to the given class. The script's first
 * block maps names to gzipped network files, which are all read with one shared
 * FlagDiacriticIntern. After the first blank line, each non-blank line lists names whose networks
 * form one NetworkStack, in the order given. An unreadable file, a malformed mapping line or an
 * unknown name raises RosetteRuntimeException.
 */
package com.dorrolia.rosette.internal.fst;

import com.dorrolia.com.google.common.collect.Lists;
import com.dorrolia.com.google.common.collect.Maps;
import com.dorrolia.com.google.common.io.Resources;
import com.dorrolia.rosette.RosetteRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Constructs a {@link LookupSet}.
 */
public class LookupSetFactory {
    /**
     * Splits on runs of tabs or spaces, so "noun   noun.fst" still yields two parts.
     */
    private static final Pattern WHITE_SPACE = Pattern.compile("[\t ]+");

    private Class<?> resourceRelativeClass;

    public LookupSetFactory(Class<?> resourceRelativeClass) {
        this.resourceRelativeClass = resourceRelativeClass;
    }

    /**
     * @param lookupScriptClassPath  relative to resourceRelativeClass, the path of an fst script file.
     * @param fstClassPathBase  relative to resourceRelativeClass, the path of the directory containing fst files
     *                          referenced from the given script file.
     *
     * note: script mapping entries are of the form name fstname; .fst and .ufsto names are read
     *               as .sbn.gz files
     */
    public LookupSet newLookupSet(String lookupScriptClassPath, String fstClassPathBase) {
        // One intern serves every network in the set, so equal flag strings get equal ids across
        // networks.
        FlagDiacriticIntern flagDiacriticIntern = new FlagDiacriticIntern();
        List<NetworkStack> stacks = parseScriptFile(lookupScriptClassPath, fstClassPathBase, flagDiacriticIntern);
        return new LookupSet(stacks, flagDiacriticIntern);
    }

    @SuppressWarnings("checkstyle:emptyforiteratorpad")
    private List<NetworkStack> parseScriptFile(String scriptFilePath, String dataDirPath,
                                               FlagDiacriticIntern flagDiacriticIntern) {
        URL scriptUrl = Resources.getResource(this.resourceRelativeClass, scriptFilePath);
        List<String> scriptLines;
        try {
            scriptLines = Resources.readLines(scriptUrl, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RosetteRuntimeException(String.format("Failed to locate script file %s in classpath", scriptFilePath), e);
        }

        Map<String, Network> nameToNet = Maps.newHashMap();

        // the name to fst mappings end at the first empty line; the network stacks follow
        Iterator<String> scriptLineIterator = scriptLines.iterator();
        while (scriptLineIterator.hasNext()) {
            String line = scriptLineIterator.next();
            // Trimming first lets a whitespace-only line end the mapping block, and keeps split
            // from producing an empty leading part.
            line = line.trim();
            if (line.isEmpty()) {
                break;
            }

            String[] parts = WHITE_SPACE.split(line);
            // A line such as "noun" or "noun a.fst b.fst" is rejected; exactly a name and a file
            // are required.
            if (parts.length != 2) {
                String msg = "Error in script file (" + scriptFilePath + ") mapping incomplete : " + line;
                throw new RosetteRuntimeException(msg);
            }

            String name = parts[0];
            name = name.trim();

            String fstName = parts[1].trim();
            // For example "noun.fst" becomes "noun.sbn.gz"; replace acts on every occurrence in
            // the name, not just on a suffix.
            fstName = fstName.replace(".fst", ".sbn.gz");
            fstName = fstName.replace(".ufsto", ".sbn.gz");

            String fileName = dataDirPath + '/' + fstName;
            URL fstUrl = Resources.getResource(this.resourceRelativeClass, fileName);
            // Try-with-resources closes the resource stream; an IOException from opening or
            // closing it is reported as a missing file, while one from parsing is reported by the
            // inner catch.
            try (InputStream is = Resources.asByteSource(fstUrl).openStream()) {
                Network net;
                try {
                    net = SplitBufferNetworkReader.read(new GZIPInputStream(is, 4096), fileName, flagDiacriticIntern);
                } catch (IOException e) {
                    throw new RosetteRuntimeException("Error reading : " + fileName, e);
                }
                // A repeated name overwrites the network stored for it earlier.
                nameToNet.put(name, net);
            } catch (IOException e) {
                throw new RosetteRuntimeException("FST input file not found : " + fileName, e);
            }
        }

        List<NetworkStack> resultNets = Lists.newArrayList();
        while (scriptLineIterator.hasNext()) {
            String line = scriptLineIterator.next();
            line = line.trim();
            // Unlike in the first block, blank lines here are skipped rather than ending the loop.
            if (line.isEmpty()) {
                continue;
            }
            String[] parts = WHITE_SPACE.split(line);
            List<Network> nets = Lists.newArrayList();
            // The first name becomes net 0, which LookupSharedData treats as the bottom network,
            // and the last name becomes the top.
            for (String netName : parts) {
                netName = netName.trim();
                Network net = nameToNet.get(netName);
                if (net == null) {
                    throw new RosetteRuntimeException("Error in script file (" + scriptFilePath + ") network name not found : " + line);
                }

                nets.add(net);
            }

            resultNets.add(new NetworkStack(nets));
        }
        // Empty if the script has no lines after the mapping block.
        return resultNets;
    }
}
