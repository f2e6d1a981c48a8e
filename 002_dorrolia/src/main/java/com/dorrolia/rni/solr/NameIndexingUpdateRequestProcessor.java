package com.dorrolia.rni.solr;

import com.dorrolia.rni.index.ImpossibleNameContentException;
import com.dorrolia.rni.index.IndexStoreDataModelFlags;
import com.dorrolia.rni.index.NameIndexStoreException;
import com.dorrolia.rni.index.internal.IndexFields;
import com.dorrolia.rni.index.internal.StandardNameIndexHelperSingleton;
import com.dorrolia.rni.match.Name;
import com.dorrolia.rni.match.NameBuilder;
import com.dorrolia.rni.solr.internal.NameFieldUtils;
import com.dorrolia.util.ISO15924;
import com.dorrolia.util.LanguageCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.SolrInputField;
import org.apache.solr.request.SolrQueryRequest;
import org.apache.solr.response.SolrQueryResponse;
import org.apache.solr.update.AddUpdateCommand;
import org.apache.solr.update.processor.UpdateRequestProcessor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Solr Update processor for adding names.
 *
 * <p>The simplest names documents have a name field and a UID field;
 * the input name is run through RNI and we store both the
 * native form and the 'latn' form. There are various fields
 * described in the schema ({@link IndexFields}) which permit input of
 * a bit more of the data bundle. </p>
 *
 * @see {@link IndexFields}
 * @deprecated
 */
@Deprecated
public class NameIndexingUpdateRequestProcessor extends UpdateRequestProcessor {
    /**
     * Plain, unfielded name input; it cannot be combined with the fielded inputs.
     */
    static final String INPUT_NAME_FIELD = "bt_rni_name";
    /**
     * Prefix of the fielded name inputs; the fields are numbered from 1.
     */
    static final String INPUT_FIELDED_NAME_FIELD = "bt_rni_Name_Field";
    static final String INPUT_LANGUAGE_FIELD = IndexFields.NAME_LANGUAGE_FIELD.fieldName();
    static final String INPUT_SCRIPT_FIELD = IndexFields.NAME_SCRIPT_FIELD.fieldName();
    static final String INPUT_ENTITY_TYPE_FIELD = IndexFields.NAME_ENTITY_TYPE_FIELD.fieldName();
    private static final Logger LOG = LoggerFactory.getLogger(NameIndexingUpdateRequestProcessor.class);
    private StandardNameIndexHelperSingleton nihSingleton;
    private NameFieldUtils nameFieldUtil;

    /**
     * Constructor.
     * @param indexStoreFlags flags.
     * @param request request.
     * @param response response.
     * @param next next.
     */
    @Deprecated
    public NameIndexingUpdateRequestProcessor(IndexStoreDataModelFlags indexStoreFlags,
                                              SolrQueryRequest request, SolrQueryResponse response,
                                              UpdateRequestProcessor next) {
        // If setup fails, the error is only logged and both helpers stay null. Any later document
        // that carries a name then fails in processAdd.
        super(next);
        try {
            nihSingleton = StandardNameIndexHelperSingleton.getInstance();
            nameFieldUtil = new NameFieldUtils(indexStoreFlags);
        } catch (Throwable e) {
            LOG.error("Error setting up", e);
        }
    }

    /**
     * Process addition of name.
     * @param cmd command.
     * @throws IOException on error.
     */
    @Deprecated
    @Override
    public void processAdd(AddUpdateCommand cmd) throws IOException {
        SolrInputDocument doc = cmd.getSolrInputDocument();
        // CONSIDER: maybe we need some other executable descriptor rather
        // than freighting this and other information around.
        try {
            // Any failure, runtime errors included, is turned into an IOException. The document is
            // then rejected instead of being indexed without its name data, and the cause appears
            // only in the log.
            improveNameDocument(doc);
        } catch (Throwable t) {
            // We want to stop the insertion and let the world know this one
            // did not go in, and not have it fail invisibly.
            
            // CONSIDER: maybe set an attribute, too.
            LOG.error("Exception improving name", t);
            throw new IOException("Error processing name");
        }
        // Reached only after improvement succeeds. Documents without a name input pass through
        // unchanged.
        super.processAdd(cmd);
    }

    private void improveNameDocument(SolrInputDocument doc) throws ImpossibleNameContentException,
            NameIndexStoreException, IOException {

        String inputName = (String)doc.getFieldValue(INPUT_NAME_FIELD);

        List<String> values = new ArrayList<>();
        // Reads bt_rni_Name_Field1 to bt_rni_Name_Field5 and stops at the first missing number.
        // For example, Field1, Field2 and Field4 give two values.
        for (int x = 1; x < 6; x++) {
            String fieldName = INPUT_FIELDED_NAME_FIELD + Integer.toString(x);
            SolrInputField f = doc.getField(fieldName);
            if (f == null) {
                break;
            }
            values.add((String)f.getValue());
        }
        String [] fieldedInputName = null;
        if (values.size() > 0) {
            fieldedInputName = values.toArray(new String[values.size()]);
        }

        if (inputName == null && fieldedInputName == null) {
            // input name not here
            return;
        }

        // Plain and fielded input are mutually exclusive; supplying both rejects the document.
        if (inputName != null && fieldedInputName != null) {
            throw new IOException(String.format("Both %s and %s fields provided, only one is permitted.", INPUT_NAME_FIELD, INPUT_FIELDED_NAME_FIELD));
        }

        // A key bigrams field marks a document that was already processed, so it is not encoded
        // again. This check comes after the both-inputs check.
        if (doc.containsKey(IndexFields.KEY_BIGRAMS_FIELD.fieldName())) {
            // already been processed; let 'em through.
            return;
        }

        String scriptStr = (String)doc.getFieldValue(INPUT_SCRIPT_FIELD);
        String languageStr = (String)doc.getFieldValue(INPUT_LANGUAGE_FIELD);
        Object etFieldValue = doc.getFieldValue(INPUT_ENTITY_TYPE_FIELD);
        // Entity type defaults to 0. A non-numeric value throws NumberFormatException and rejects
        // the document.
        int entityType = 0;
        if (etFieldValue != null) {
            entityType = Integer.parseInt((String)etFieldValue);
        }

        // Script defaults to Zyyy and language to UNKNOWN when the fields are absent.
        ISO15924 script = ISO15924.Zyyy;
        if (scriptStr != null) {
            script = ISO15924.lookupByCode4(scriptStr);
        }
        LanguageCode language = LanguageCode.UNKNOWN;
        if (languageStr != null) {
            language = LanguageCode.lookupByISO639(languageStr);
        }

        Name name = null;
        if (fieldedInputName != null) {
            name = NameBuilder
                    .fieldedData(fieldedInputName)
                    .language(language)
                    .script(script)
                    .entityType(entityType)
                    .build();
        } else {
            name = NameBuilder
                    .data(inputName)
                    .language(language)
                    .script(script)
                    .entityType(entityType)
                    .build();
        }
        String uid = (String)doc.getFieldValue(IndexFields.NAME_KEY_FIELD.fieldName());
        if (uid != null) {
            name.setUID(uid);
        }
        // Boolean.parseBoolean treats anything but "true", ignoring case, as false.
        String isPrimary = (String)doc.getFieldValue(IndexFields.NAME_PRIMARY_FIELD.fieldName());
        if (isPrimary != null) {
            name.setPrimary(Boolean.parseBoolean(isPrimary));
        }
        String entityUid = (String)doc.getFieldValue(IndexFields.NAME_ENTITY_UID_FIELD.fieldName());
        if (entityUid != null) {
            name.setEntityUID(entityUid);
        }
        String extra = (String)doc.getFieldValue(IndexFields.NAME_EXTRA_FIELD.fieldName());
        if (extra != null) {
            name.setExtra(extra);
        }
        String loo = (String)doc.getFieldValue(IndexFields.NAME_ORIGIN_LANGUAGE_FIELD.fieldName());
        if (loo != null) {
            name.setLanguageOfOrigin(LanguageCode.lookupByISO639(loo));
        }
        // The name must be prepared for encoding before its index fields are added to the
        // document.
        nihSingleton.prepareForEncoding(name, false);
        nameFieldUtil.addFieldsForName(doc, name);
    }
}
