/*
 * Defines a Solr field type that turns a single name value into many Lucene sub-fields and matches
 * query names against them. At schema load, `init` collects the field type's arguments as default
 * name properties. `inform` then registers one hidden sub-field per `IndexFields` value for every
 * schema field of this type. At index time `createFields` parses the value into `Name` objects and
 * asks the shared helper for the per-sub-field values. It also adds one sorted doc value holding
 * all the serialized names. At query time `getFieldQuery` parses the query string the same way,
 * caches its serialized form in the request context and converts the helper's `QuerySpec` into a
 * Lucene query with a visitor.
 */
package com.dorrolia.rni.solr;

import com.dorrolia.rni.index.NameIndexQuery;
import com.dorrolia.rni.index.NameIndexStoreException;
import com.dorrolia.rni.index.internal.FieldSpec;
import com.dorrolia.rni.index.internal.IndexFieldType;
import com.dorrolia.rni.index.internal.IndexFields;
import com.dorrolia.rni.index.internal.QuerySpec;
import com.dorrolia.rni.index.internal.StandardNameIndexHelperSingleton;
import com.dorrolia.rni.match.Name;
import com.dorrolia.rni.match.NameBuilder;
import com.dorrolia.rni.match.NameSerializer;
import com.dorrolia.rni.solr.internal.NameFieldUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.queries.function.ValueSource;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.SortField;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.Version;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.params.SolrParams;
import org.apache.solr.response.TextResponseWriter;
import org.apache.solr.schema.FieldType;
import org.apache.solr.schema.IndexSchema;
import org.apache.solr.schema.SchemaAware;
import org.apache.solr.schema.SchemaField;
import org.apache.solr.schema.StrFieldSource;
import org.apache.solr.search.QParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NameField extends FieldType implements SchemaAware {

  private static final Logger LOG = LoggerFactory.getLogger(NameField.class);
  private static final NameSerializer NAME_SERIALIZER = new NameSerializer();
  /**
   * Count of names above which `createDocValues` only logs a warning; the hard limit is the byte
   * length check there.
   */
  private static final int NAME_LIMIT = 350;

  private IndexSchema schema;
  private SolrUtils solrUtils;
  private List<IndexFields> rniFields;
  /**
   * Properties from the field type declaration, applied to every indexed name before inline
   * properties; stays null when the declaration has no arguments.
   */
  private Map<String, String> rniDefaultParams;

  @Override
  protected void init(IndexSchema schema, Map<String, String> args) {
    super.init(schema, args);
    this.schema = schema;
    solrUtils = new SolrUtils();

    this.rniFields = new ArrayList<IndexFields>();
    // Every `IndexFields` value becomes a sub-field, so adding an enum constant adds a schema
    // field for each name field.
    for (IndexFields rniField : IndexFields.values()) {
      rniFields.add(rniField);
    }

    //Check for Name Parameters
    if (!args.isEmpty()) {
      setNameProperties(args);
    }

  }

  private void setNameProperties(Map<String, String> args) {
    // The copy is taken before removal, so clearing the keys from args leaves `rniDefaultParams`
    // intact.
    rniDefaultParams = new HashMap<String, String>(args);
    // Each key is removed from args so that Solr's check for unconsumed field type arguments finds
    // none left over.
    for (String key: rniDefaultParams.keySet()) {
      args.remove(key);
    }
  }

  public void inform(IndexSchema schema) {
    final Map<String, SchemaField> fieldMap = schema.getFields();
    // Iterates over a copy because the loop adds the sub-fields to the same live map, which would
    // break iteration over `fieldMap.values()` directly.
    final List<SchemaField> fields = new ArrayList<SchemaField>(fieldMap.values());

    for (SchemaField field: fields) {
      if (field.getType() != this) {
        continue;
      }

      // Sub-field names are the field's prefix plus the enum's field name;
      // `NameFieldUtils.getFieldName` must produce the same names when documents are built.
      final String prefix = NameFieldUtils.getFieldPrefix(field.getName());
      for (IndexFields rniField: rniFields) {
        final SchemaField subField = getSchemaFieldType(prefix + rniField.fieldName(),
          rniField,
          field.multiValued(),
          schema.getDefaultLuceneMatchVersion());
        LOG.debug("Type of {} is {}", rniField.fieldName(), subField);
        fieldMap.put(subField.getName(), subField);
      }
    }
  }


  @Override
  public final Field createField(SchemaField field, Object val, float boost) {
    // Because `isPolyField` returns true, Solr goes through `createFields` instead, so this entry
    // point is closed off.
    throw new IllegalStateException("instead call createFields() because isPolyField() is true");
  }


  /* creates the Field objects which are put into the lucene index */
  public List<IndexableField> createFields(SchemaField field, Object val, float boost) {
    List<IndexableField> rv = new ArrayList<IndexableField>();
    if (field.indexed()) {
      if (field.multiValued()) {
        // A multi-valued field expects one string that wraps several names in the
        // `MultiValueNameWrapper` format, rather than separate values.
        if (!MultiValueNameWrapper.checkValue((String)val)) {
          LOG.error("Field is multivalued but value is not a MultiValueNameWrapper. Possible misconfiguration: " + val);
          throw new IllegalArgumentException("Field is multivalued but value is not a MultiValueNameWrapper. Possible misconfiguration: " + val);
        }
        final String[] nameStrings = MultiValueNameWrapper.parseValue((String)val);
        final Name[] names = new Name[nameStrings.length];
        for (int i=0; i < nameStrings.length; i++) {
          // Indexing uses only the schema defaults and any inline `~prop=val` part; request
          // parameters apply only to queries.
          names[i] = parseNameString(nameStrings[i], null, rniDefaultParams);
        }
        rv = createFieldsMultiValue(field, names, rv);
      } else {
        Name name;
        if (val instanceof Name) {
          name = (Name)val;
        } else if (val instanceof String) {
          name = parseNameString((String)val, null, rniDefaultParams);
        } else {
          LOG.error("Not a Name or a String: " + val);
          throw new IllegalArgumentException("Not a Name or a String: " + val);
        }
        // A `Name` object is used as given and skips parsing and default properties.
        rv = createFieldsSingleValue(field, name, rv);
      }
    }
    if (field.stored()) {
      // Stored values are the raw strings, one stored field per wrapped value, not the parsed
      // names; a Name object is stored as its data.
      String[] values = val instanceof Name ? new String[]{((Name)val).getData()}
          : MultiValueNameWrapper.parseValue((String)val);
      for (String v : values) {
        rv.add(new Field(field.getName(), v, StoredField.TYPE));
      }
    }
    return rv;
  }

  private List<IndexableField> createFieldsSingleValue(SchemaField field, Name name, List<IndexableField> rv) {
    final Collection<FieldSpec> fieldSpecs = getFieldSpecs(name);
    for (FieldSpec fs: fieldSpecs) {
      final IndexFields f = fs.getField();
      if (f.isBinary()) {
        rv.add(new Field(NameFieldUtils.getFieldName(field.getName(), f), fs.getBinaryValue(),
                         FieldTypes.getLuceneFieldType(f, false)));
      } else {
        rv.add(new Field(NameFieldUtils.getFieldName(field.getName(), f), fs.getStringValue(),
                         FieldTypes.getLuceneFieldType(f, false)));
      }
    }
    // The doc value holds the serialized full name, so the original `Name` objects can be read
    // back per document.
    rv.add(createDocValues(field.getName(), new Name[]{name}));
    return rv;
  }

  @SuppressWarnings("deprecation")
  private SortedDocValuesField createDocValues(String fieldName, Name names[]) {
    if (names.length > NAME_LIMIT) {
      LOG.warn("Attempting to index more than " + NAME_LIMIT + " names in a multivalued name field may cause an error");
    }
    // All names of a document are serialized into one byte array, so the size check covers their
    // combined length.
    final BytesRef bytes = new BytesRef(NAME_SERIALIZER.namesToBytes(names));
    // 32766 is Lucene's maximum length for a single sorted doc value; failing here gives a clear
    // message instead of a failure deep inside the index writer.
    if (bytes.length > 32766) {
      LOG.error("Number and/or size of names in " + fieldName + " is too large to index.");
      throw new IllegalArgumentException("Number and/or size of names in field '" + fieldName + "' is too large to index.");
    }
    return new SortedDocValuesField(fieldName, bytes);
  }

  private List<IndexableField> createFieldsMultiValue(SchemaField field, Name[] names, List<IndexableField> rv) {
    // Values are grouped per sub-field across all names, so each name's contribution lands in the
    // same sub-field as the others.
    final Map<IndexFields, List<String>> fieldSpecs = new HashMap<IndexFields, List<String>>();
    final Map<IndexFields, List<byte[]>> binaryFieldSpecs = new HashMap<IndexFields, List<byte[]>>();

    for (final Name name: names) {
      for (final FieldSpec fieldSpec: getFieldSpecs(name)) {
        final IndexFields f = fieldSpec.getField();
        if (f.isBinary()) {
          List<byte[]> values = binaryFieldSpecs.get(f);
          if (values == null) {
            values = new ArrayList<byte[]>();
            binaryFieldSpecs.put(f, values);
          }
          values.add(fieldSpec.getBinaryValue());
        } else {
          List<String> values = fieldSpecs.get(f);
          if (values == null) {
            values = new ArrayList<String>();
            fieldSpecs.put(f, values);
          }
          values.add(fieldSpec.getStringValue());
        }
      }
    }

    for (Map.Entry<IndexFields, List<String>> fs: fieldSpecs.entrySet()) {
      final IndexFields f = fs.getKey();
      // Non-indexed string sub-fields get one Lucene field per value, while indexed ones are
      // merged into a single token stream below.
      if (!f.fieldType().indexed()) {
        for (String value: fs.getValue()) {
          rv.add(new Field(NameFieldUtils.getFieldName(field.getName(), f),  value,
                           FieldTypes.getLuceneFieldType(f, true)));
        }
      } else {
        // The values of all names are analysed together as one stream with the sub-field's
        // multi-valued analyzer, giving a single field instance per sub-field.
        final TokenStream tokenStream = concatTokenStreamsWithPosWindow(f, fs.getValue());
        rv.add(new Field(NameFieldUtils.getFieldName(field.getName(), f),  tokenStream,
                         FieldTypes.getLuceneFieldType(f, true)));
      }
    }

    for (Map.Entry<IndexFields, List<byte[]>> fs: binaryFieldSpecs.entrySet()) {
      final IndexFields f = fs.getKey();
      // Binary values cannot be analysed, so each one is added as its own field.
      for (byte[] value: fs.getValue()) {
        rv.add(new Field(NameFieldUtils.getFieldName(field.getName(), f),  value,
                FieldTypes.getLuceneFieldType(f, true)));
      }
    }

    rv.add(createDocValues(field.getName(), names));
    return rv;
  }

  private Collection<FieldSpec> getFieldSpecs(Name name) {
    try {
      // A helper failure becomes an unchecked exception, so one bad name aborts indexing of the
      // whole document.
      return solrUtils.getHelper().deriveFieldsForName(name);
    } catch (NameIndexStoreException e) {
      LOG.error("Failed to generate fields for name: " + name, e);
      throw new RuntimeException("Failed to generate fields for name: " + name, e);
    }
  }

  /* parses "name~prop=val,..." or "field|field|...~prop=val,..." with \ escapes */
  static Name parseNameString(String nameString, SolrParams solrParams, Map<String, String> defaultParams) {
    // Example: "Smith|John~lang=eng" gives fields ["Smith","John"] (the second is added at the ~
    // because fieldIndex is past 0) and delim 9, the length of "SmithJohn". Params are "lang=eng"
    // split on commas. Without ~ the fields list is ignored, and the whole unescaped string
    // becomes plain data.
    final int len = nameString.length();
    /* the unescaped name */
    final StringBuilder unescapedName = new StringBuilder(len);
    /* the fielded parts of the name */
    final List<String> fields = new ArrayList<String>();
    /* the index of the start of the current field */
    int fieldIndex = 0;
    int i;
    int delim = -1;


    for (i=0; i < len; i++) {
      char c = nameString.charAt(i);

      switch(c) {
      // Once a ~ has been seen at a non-zero position, a | is just text in the property part;
      // before it, a | closes the current field.
      case '|':
        if (delim > 0) {
          unescapedName.append(c);
        }
        else if (i == len || i == 0) {
          fields.add("");
          fieldIndex = i + 1;
        }
        else {
          /* end current field */
          fields.add(nameString.substring(fieldIndex, i));
          /* next field starts at index i + 1 */
          fieldIndex = i + 1;
        }
        break;
      case '~':
        if (delim < 0) {
          // delim is an offset into unescapedName, not into nameString, because escapes shorten
          // the unescaped text.
          delim = unescapedName.length();
          if (fieldIndex > 0) {
            fields.add(nameString.substring(fieldIndex, i));
          }
        }
        else {
          unescapedName.append(c);
        }
        break;
      case '\\':
        /* if we have a \, read the next char. */
        if (++i >= len) {
          throw new IllegalArgumentException("Badly formatted name string.  Ends with a \\.");
        }
        c = nameString.charAt(i);
        switch (c) {
        case '\\':
        case '|':
        case '~':
          /* append the escaped char */
          unescapedName.append(c);
          break;
        default:
          throw new IllegalArgumentException("Badly formatted name string.  Illegal \\ sequence.");
        }
        break;
      default:
        /* not a special char, append to unescapedName */
        unescapedName.append(c);
      }
    }

    NameBuilder nb;
    String[] params = null;
    if (delim < 0) {
      /* add unescaped nameString to Name */
      nb = NameBuilder.data(unescapedName.toString());
    }
    else {
      /* use fielded data if any fields exist, otherwise the name before the ~ */
      if (fields.size() > 0) {
        nb = NameBuilder.fieldedData(fields.toArray(new String[0]));
      } else {
        nb = NameBuilder.data(unescapedName.substring(0, delim));
      }
      // The substring from delim includes only text after the ~, because the ~ itself was never
      // appended.
      params = unescapedName.substring(delim).split(",");
    }


    // Properties are applied in three passes: field type defaults, then request parameters with
    // the "bt." prefix, then inline properties from the string. Inline ones therefore come last.
    if (defaultParams != null) {
      for (String key: defaultParams.keySet()) {
        String v = defaultParams.get(key);
        if (v != null) {
          nb = NameProperty.lookupByName(key).updateBuilder(nb, v);
        }
      }
    }

    if (solrParams != null) {
      for (Map.Entry<String, Object> e : solrParams.toNamedList()) {
        String key = e.getKey();
        // Only parameters longer than the three-character prefix are considered, so a bare "bt."
        // is skipped.
        if (key != null && key.length() > 3 && key.substring(0, 3).equals("bt.")) {
          nb = NameProperty.lookupByName(key.substring(3)).updateBuilder(nb, (String)e.getValue());
        }
      }
    }

    if (params != null) {
      for (String param : params) {
        // Splitting with limit 2 keeps any further = inside the value; a param without = is
        // rejected.
        String[] pair = param.split("=", 2);
        if (pair.length != 2) {
          LOG.error("Badly formatted name string.  Expected format: name string~prop=val,prop=val,...");
          throw new IllegalArgumentException("Badly formatted name string.  Expected format: name string~prop=val,prop=val,...");
        }
      nb = NameProperty.lookupByName(pair[0].trim()).updateBuilder(nb, pair[1].trim());
      }
    }

    return nb.build();
  }


  private TokenStream concatTokenStreamsWithPosWindow(IndexFields f, List<String> values) {
    final FieldType fieldType = FieldTypes.getSolrFieldType(f, true, schema.getDefaultLuceneMatchVersion());
    final Analyzer analyzer = fieldType.getIndexAnalyzer();
    return new MultiValueNameTokenStream(f.fieldName(), analyzer, values);
  }

  public Query getFieldQuery(QParser parser, SchemaField field, String externalVal) {
    // Queries take properties from request parameters but not from field type defaults, which are
    // passed as null here.
    final Name name = parseNameString(externalVal, parser.getParams(), null);
    QuerySpec querySpec = null;
    try {
      /* cache the serialized names */
      synchronized (parser.getReq().getContext()) {
        StandardNameIndexHelperSingleton.getInstance().prepareForEncoding(name, true);
        parser.getReq().getContext().put(externalVal, NAME_SERIALIZER.nameToBytes(name));
      }
      querySpec = solrUtils.getHelper().buildQuerySpec(new NameIndexQuery(name));
    } catch (Exception e) {
      LOG.error("Failed to process the query name:", e);
      throw new RuntimeException("Failed to process the query name:", e);
    }

    // Multi-valued fields use a separate visitor over the same sub-field prefix, matching the
    // merged token streams built at index time.
    if (field.multiValued()) {
      return querySpec.accept(new SolrMultiQueryVisitor(NameFieldUtils.getFieldPrefix(field.getName())));
    }
    return querySpec.accept(new SolrQueryVisitor(NameFieldUtils.getFieldPrefix(field.getName())));
  }

  @Deprecated
  public static List<Name> deriveNamesFromDoc(SolrDocument sd, String fieldName) {
    return NameFieldUtils.deriveNamesFromDoc(sd, fieldName);
  }


  @Override
  public final boolean isPolyField()
  {
    return true;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public ValueSource getValueSource(SchemaField field, QParser parser) {
    // The field cache check applies only to single-valued fields; multi-valued ones go straight to
    // the string source on the main field's name.
    if (!field.multiValued()) field.checkFieldCacheSource(parser);
    return new StrFieldSource(field.getName());
  }

  @Override
  public void write(TextResponseWriter writer, String name, IndexableField f) throws IOException {
    // Responses show the stored raw string, not the parsed name.
    writer.writeStr(name, f.stringValue(), true);
  }


  @SuppressWarnings("rawtypes")
  @Override
  public SortField getSortField(SchemaField field, boolean top) {
    return null;
  }

  private SchemaField getSchemaFieldType(String name, IndexFields field, boolean multivalued, Version version) {
    final FieldType solrField = FieldTypes.getSolrFieldType(field, multivalued, version);
    // Builds Solr property bits for a sub-field. For example, multi-valued input with
    // `INDEXED_TOKENIZED_NOT_STORED` gives MULTIVALUED|INDEXED|TOKENIZED. The WITH_NORMS variants
    // map to the same bits as their plain forms.
    int props = 0;
    if (multivalued) {
      props |= MULTIVALUED;
    }

    final IndexFieldType ft = field.getFieldType();
    switch(ft) {

    case INDEXED_NOT_TOKENIZED_NOT_STORED_WITH_NORMS:
    case INDEXED_NOT_TOKENIZED_NOT_STORED:
      props |= INDEXED;
      break;

    case INDEXED_TOKENIZED_NOT_STORED_WITH_NORMS:
    case INDEXED_TOKENIZED_NOT_STORED:
      props |= INDEXED | TOKENIZED;
      break;

    case INDEXED_TOKENIZED_NOT_STORED_MULTIVALUED:
      props |= MULTIVALUED | INDEXED | TOKENIZED;
      break;

    case INDEXED_TOKENIZED_STORED_MULTIVALUED:
      props |= MULTIVALUED | INDEXED | TOKENIZED | STORED;
      break;

    case INDEXED_NOT_TOKENIZED_STORED_WITH_NORMS:
    case INDEXED_NOT_TOKENIZED_STORED:
      props |= INDEXED | STORED;
      break;

    case INDEXED_TOKENIZED_STORED_WITH_NORMS:
    case INDEXED_TOKENIZED_STORED:
      props |= INDEXED | TOKENIZED | STORED;
      break;

    case STORED_ONLY:
    // Binary sub-fields are only stored, matching how `createFields` adds their byte values
    // without analysis.
    case BINARY:
      props |= STORED;
      break;

    default:
      // An `IndexFieldType` not listed above stops schema loading in `inform` instead of
      // registering a sub-field without properties.
      throw new RuntimeException("Unsupported IndexFieldType");

    }

    return new SchemaField(name, solrField, props, null);
  }
}
