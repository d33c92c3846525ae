/* Stand-in for the host client's search indexer API, which is not to be had here. */
package com.ibm.rcp.search.indexers;

import com.ibm.rcp.search.indexers.documents.DeleteDocument;
import com.ibm.rcp.search.indexers.documents.DocumentReference;
import com.ibm.rcp.search.indexers.documents.IndexAttachment;
import com.ibm.rcp.search.indexers.documents.IndexDocument;
import com.ibm.rcp.search.indexers.documents.IndexField;
import com.ibm.rcp.search.indexers.documents.IndexPerson;
import com.ibm.rcp.search.indexers.documents.types.CalendarDocument;
import com.ibm.rcp.search.indexers.documents.types.ContactDocument;
import com.ibm.rcp.search.indexers.documents.types.MailDocument;
import com.ibm.rcp.search.indexers.documents.types.OpenedDocument;
import com.ibm.rcp.search.indexers.documents.types.TaskDocument;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's search index, kept in memory. A stream carries the documents of the references that
 * it is built with: each document is read when it is given, and close applies them to the one
 * shared index, which the host reads with getIndex.
 */
public class SearchIndexStream {

	private static final Class<?>[] TYPES = { MailDocument.class, CalendarDocument.class, ContactDocument.class,
			TaskDocument.class, OpenedDocument.class };

	private static final Map<String, Map<String, Object>> index = new LinkedHashMap<String, Map<String, Object>>();

	private final Set<String> references = new HashSet<String>();
	/** By unique id, the entry to index, or null to delete it. */
	private final Map<String, Map<String, Object>> pending = new LinkedHashMap<String, Map<String, Object>>();

	public SearchIndexStream(DocumentReference[] references) {
		for (DocumentReference reference : references) {
			this.references.add(reference.getUniqueId());
		}
	}

	public void indexDocument(IndexDocument document) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("event", document.getEvent());
		entry.put("dataTypes", value(document.getDataTypes()));
		entry.put("title", document.getTitle());
		entry.put("contents", document.getContents());
		entry.put("description", document.getDescription());
		entry.put("date", document.getDate());
		entry.put("people", value(document.getPeople()));
		entry.put("fields", value(document.getFields()));
		entry.put("attachments", value(document.getAttachments()));
		entry.put("tags", value(document.getTags()));
		for (Class<?> type : TYPES) {
			Object typed = document.getType(type);
			if (typed == null) continue;
			Method[] getters = type.getMethods();
			Arrays.sort(getters, Comparator.comparing(Method::getName));
			for (Method getter : getters) {
				try {
					entry.put(type.getSimpleName() + "." + getter.getName(), value(getter.invoke(typed)));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		pending.put(document.getUniqueId(), entry);
	}

	public void deleteDocument(DeleteDocument document) {
		pending.put(document.getUniqueId(), null);
	}

	/** Applies the documents of this stream's references to the index. */
	public void close() {
		synchronized (index) {
			for (Map.Entry<String, Map<String, Object>> change : pending.entrySet()) {
				if (!references.contains(change.getKey())) continue;
				if (change.getValue() == null) {
					index.remove(change.getKey());
				} else {
					index.put(change.getKey(), change.getValue());
				}
			}
		}
		pending.clear();
	}

	/** A copy of the index: the entry of each unique id. */
	public static Map<String, Map<String, Object>> getIndex() {
		synchronized (index) {
			return new LinkedHashMap<String, Map<String, Object>>(index);
		}
	}

	/** People, attachments and fields by name (a field as name=value); arrays as lists. */
	private static Object value(Object value) {
		if (value instanceof Object[]) {
			List<Object> list = new ArrayList<Object>();
			for (Object element : (Object[]) value) {
				list.add(value(element));
			}
			return list;
		}
		if (value instanceof IndexPerson) return ((IndexPerson) value).getName();
		if (value instanceof IndexAttachment) return ((IndexAttachment) value).getName();
		if (value instanceof IndexField) return ((IndexField) value).getName() + "=" + value(((IndexField) value).getValue());
		return value;
	}
}
