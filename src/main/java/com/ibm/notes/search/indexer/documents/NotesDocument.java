/*
 * Presents a Domino back-end Document as an IndexDocument, reading item values only when asked and
 * caching each result in a type-specific map keyed by the upper-cased field name or a fixed key.
 * Each lookup checks its map first. On a miss it queries the Document once and stores either the
 * converted value or the NULL_OBJ marker, so missing items and failed lookups are not queried
 * again. Single-value getters call their array forms and return the first element. recycle empties
 * several caches and then recycles the wrapped Document.
 */
package com.ibm.notes.search.indexer.documents;

import com.ibm.rcp.search.indexers.documents.IndexAttachment;
import com.ibm.rcp.search.indexers.documents.IndexDocument;
import com.ibm.rcp.search.indexers.documents.IndexField;
import com.ibm.rcp.search.indexers.documents.IndexPerson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * This class hold data from the Notes Backend Document to present that data in the form of an IndexDocument.
 * 
 */
public class NotesDocument implements IndexDocument {
	/**
	 * Wrapped back-end document; every lookup reads through getBackendDocument, which returns this
	 * reference.
	 */
	private Document doc;
	/**
	 * Shares one map between getFieldString and the fixed-key string getters such as title, URL
	 * and contents; the fixed keys are upper-cased the same way as field keys.
	 */
	private Map strings;
	private Map dates;
	private Map people;
	private Map array;
	private Map integers;
	private Map doubles;
	
	/**
	 * Cached for a lookup that produced nothing or failed, so a later map hit on it returns null
	 * without touching the Document again; a plain null from the map means "not looked up yet".
	 */
	protected static final Object NULL_OBJ = new Object();
	
	public NotesDocument(Document doc) {
		this.doc = doc;

		// initialize caches
		this.strings = new HashMap(10);
		this.dates = new HashMap(4);
		this.people = new HashMap(4);
		this.array = new HashMap(2);
		this.integers = new HashMap(2);
		this.doubles = new HashMap(2);
	}

	/**
	 * Upper-cases the name so "Subject" and "SUBJECT" share one cache entry; the original spelling
	 * is still what gets passed to the Document.
	 */
	protected static Object makeKey(String field) {
		// Normalize the case for field names
		return field.toUpperCase();
	}
	
	/**
	 * Number values convert through doubleValue, strings are parsed, and unparseable strings are
	 * skipped; an empty string adds 0.0. For example, values [3, "2.5", "abc", ""] give {3.0, 2.5,
	 * 0.0}. Each call returns the same cached array instance.
	 */
	public synchronized Double[] getFieldDoubles(String field) {
		Object tmpObj = this.doubles.get(makeKey(field));
		
		if (tmpObj == null) {
			// Defaulting to the marker means any path that builds no values, including a missing
			// item, caches the miss.
			tmpObj = NULL_OBJ;
			
			try {
				Document doc = getBackendDocument();
				if (doc.hasItem(field)) {
					Vector values = doc.getItemValue(field);
					if ((values != null) && (values.size() > 0)) {
						List rval = new ArrayList();
	
						Iterator iter = values.iterator();
						while (iter.hasNext()) {
							double newDouble = 0;
							
							Object obj = iter.next();
							if (obj instanceof Number) {
								newDouble = ((Number)obj).doubleValue();
							} else {
								String str = obj.toString();
								if ((str != null) && (str.length() > 0)) {
									try {
										newDouble = Double.parseDouble(str);
									} catch (NumberFormatException e) {
										e.printStackTrace();
										
										// skip this double
										continue;
									}
								}
							}
							
							// create Double object
							rval.add(new Double(newDouble));
						}
						
						// An all-skipped result leaves the marker in place, so callers get null
						// rather than an empty array.
						if (rval.size() > 0) {
							tmpObj = rval.toArray(new Double[rval.size()]);
						}
					}
				}
			} catch (NotesException e) {
				e.printStackTrace();
				tmpObj = NULL_OBJ;
			}
			
			this.doubles.put(makeKey(field), tmpObj);
		}
		
		if (tmpObj instanceof Double[]) {
			return (Double[]) tmpObj;
		}
		return null;
	}

	public Double getFieldDouble(String field) {
		Double[] values = getFieldDoubles(field);
		
		if ((values != null) && (values.length != 0)) {
			return values[0];
		}
		
		return null;
	}

	/**
	 * Same scheme as getFieldDoubles, but Number values truncate through intValue (2.9 gives 2),
	 * and strings such as "2.5" fail parseInt and are skipped.
	 */
	public synchronized Integer[] getFieldIntegers(String field) {
		Object tmpObj = this.integers.get(makeKey(field));
		
		if (tmpObj == null) {
			tmpObj = NULL_OBJ;
			
			try {
				Document doc = getBackendDocument();
				if (doc.hasItem(field)) {
					Vector values = doc.getItemValue(field);
					if ((values != null) && (values.size() > 0)) {
						List rval = new ArrayList();
	
						Iterator iter = values.iterator();
						while (iter.hasNext()) {
							int newInt = 0;
							
							Object obj = iter.next();
							if (obj instanceof Number) {
								newInt = ((Number)obj).intValue();
							} else {
								String str = obj.toString();
								if ((str != null) && (str.length() > 0)) {
									try {
										newInt = Integer.parseInt(str);
									} catch (NumberFormatException e) {
										e.printStackTrace();
										
										// skip this integer
										continue;
									}
								}
							}
							
							// create Integer object
							rval.add(new Integer(newInt));
						}
						
						if (rval.size() > 0) {
							tmpObj = rval.toArray(new Integer[rval.size()]);
						}
					}
				}
			} catch (NotesException e) {
				e.printStackTrace();
				tmpObj = NULL_OBJ;
			}
			
			this.integers.put(makeKey(field), tmpObj);
		}
		
		if (tmpObj instanceof Integer[]) {
			return (Integer[]) tmpObj;
		}
		return null;
	}

	public Integer getFieldInteger(String field) {
		Integer[] values = getFieldIntegers(field);
		
		if ((values != null) && (values.length != 0)) {
			return values[0];
		}
		
		return null;
	}

	/**
	 * Callback that supplies the raw string on a cache miss, letting every string getter share
	 * extractString's caching and error handling.
	 */
	private interface DocString {
		public String getString(Document doc) throws NotesException;
	}
	
	/**
	 * The callback runs only on a miss. Its null result or a NotesException both store NULL_OBJ.
	 * An empty string is cached and returned as is.
	 */
	private synchronized String extractString(Object key, Document doc, DocString cb) {
		Object strObj = this.strings.get(key);
		
		if (strObj == null) {
			strObj = NULL_OBJ;
			
			try {
				String str = cb.getString(doc);
				
				if (str != null) {
					strObj = str;
				}
			} catch (NotesException e) {
				e.printStackTrace();
			}
			
			this.strings.put(key, strObj);
		}
		
		if (strObj == NULL_OBJ) {
			return null;
		} else {
			return strObj.toString();
		}
	}
	
	/**
	 * Checks hasItem first so a missing field caches as null rather than whatever
	 * getItemValueString returns.
	 */
	public String getFieldString(final String field) {
		return extractString(makeKey(field), getBackendDocument(), new DocString() {
			public String getString(Document doc) throws NotesException {
				String rval = null;
		        if (doc.hasItem(field)) {
		        	rval = doc.getItemValueString(field);
		        }
		        return rval;
			}
		});
	}

	private interface DocDate {
		public Collection getDates(Document doc) throws NotesException;
	}
	
	/**
	 * Converts each DateTime to a java.util.Date and recycles it in finally, whether or not
	 * conversion worked. Entries that fail, including null ones, are skipped. An empty collection
	 * caches NULL_OBJ.
	 */
	private synchronized Date[] extractDates(Object key, Document doc, DocDate cb) {
		Object datesObj = this.dates.get(key);
		
		if (datesObj == null) {
			datesObj = NULL_OBJ;
			
			try {
				Collection dateColl = cb.getDates(doc);
				Date[] dateArray = null;
				if (dateColl != null) {
	        		List dateList = new ArrayList();
	        		
		        	Iterator iter = dateColl.iterator();
		        	while (iter.hasNext()) {
		        		DateTime dt = (DateTime) iter.next();
		        		
		        		try {
			        		dateList.add(dt.toJavaDate());
		        		} catch (Throwable t) {
		        			// skip dates that cannot be converted
		        		} finally {
		        			try {
		        				if (dt != null) {
		        					dt.recycle();
		        				}
		        			} catch (Throwable t) {
		        				
		        			}
		        		}
		        	}
		        	
		        	if (dateList.size() > 0) {
		        		dateArray = (Date[]) dateList.toArray(new Date[dateList.size()]);
		        	}
		        }
				
				if (dateArray != null) {
					datesObj = dateArray;
				}
			} catch (NotesException e) {
				e.printStackTrace();
			}
			
			this.dates.put(key, datesObj);
		}
		
		if (datesObj instanceof Date[]) {
			return (Date[]) datesObj;
		}
		
		return null;
	}
	
	/**
	 * Shares the date cache with extractDates and returns only the first converted date.
	 */
	private Date extractDate(Object key, Document doc, DocDate cb) {
		Date[] dates = extractDates(key, doc, cb);
		if ((dates != null) && (dates.length != 0)) {
			return dates[0];
		}
		
		return null;
	}
		
	/**
	 * An absent item yields an empty list, which extractDates turns into a cached null.
	 */
	public Date[] getFieldDates(final String field) {
		return extractDates(makeKey(field), getBackendDocument(), new DocDate() {
			public Collection getDates(Document doc) throws NotesException {
		        Collection dates = new ArrayList();
		        if (doc.hasItem(field)) {
		        	dates = doc.getItemValueDateTimeArray(field);
		        }
		        return dates;
			}
		});
	}

	public Date getFieldDate(String field) {
		Date[] dates = getFieldDates(field);
		
		if ((dates != null) && (dates.length != 0)) {
			return dates[0];
		}
		
		return null;
	}

	private interface DocPeople {
		public IndexPerson[] getPeople(Document doc) throws NotesException;
	}
	
	/**
	 * Caches the callback's array, or NULL_OBJ when it returns null or throws.
	 */
	private synchronized IndexPerson[] extractPeople(Object key, Document doc, DocPeople cb) {
		Object peopleObj = this.people.get(key);
		
		if (peopleObj == null) {
			peopleObj = NULL_OBJ;
			
			try {
				IndexPerson[] ppl = cb.getPeople(doc);
				if (ppl != null) {
		        	peopleObj = ppl;
				}
			} catch (NotesException e) {
				e.printStackTrace();
			}
			
			this.people.put(key, peopleObj);
		}
		
		if (peopleObj instanceof IndexPerson[]) {
			return (IndexPerson[]) peopleObj;
		}
		
		return null;
	}
	
	/**
	 * Reaches the session through the parent database. A null result makes fixupName keep names
	 * unformatted.
	 */
	private static Session extractSession(Document doc) {
		Session sess = null;
        try {
        	Database db = doc.getParentDatabase();
        	if (db != null) {
        		sess = db.getParent();
        	}
        } catch (NotesException e) {
        	e.printStackTrace();
        	sess = null;
        }
        return sess;
	}
	
	/**
	 * Prefers the name's RFC 822 phrase and falls back to its abbreviated form. If both are empty,
	 * or creating the Name fails, the raw string is kept. The result is trimmed, and the Name is
	 * recycled in finally.
	 */
	private static IndexPerson fixupName(Session sess, String name) {
		String newValue = name;
    	if (sess != null) {
			Name nm = null;
			try {
	    		nm = sess.createName(name);
	    		String tmpVal = nm.getAddr822Phrase();
	    		if ((tmpVal == null) || (tmpVal.length() == 0)) {
	    			tmpVal = nm.getAbbreviated();
	    		}
	    		if ((tmpVal != null) && (tmpVal.length() > 0)) {
	    			newValue = tmpVal;
	    		}
	    	} catch (Throwable t) {
	    		t.printStackTrace();
	    	} finally {
	    		try {
		    		if (nm != null) {
		    			nm.recycle();
		    		}
	    		} catch (NotesException t) {
	    			
	    		}
	    	}
    	}
    	
    	return new NotesPerson(newValue.trim());
    }
	
	/**
	 * Converts each element with toString and drops empty strings. Returns null when the vector is
	 * null, empty, or yields no names.
	 */
	private static IndexPerson[] getPeopleVector(Session sess, Vector vector) {
		IndexPerson[] ppls = null;
		if ((vector != null) && (vector.size() > 0)) {
			List ppl = new ArrayList();
			
			Iterator iter = vector.iterator();
			while (iter.hasNext()) {
				String str = iter.next().toString();
				
				if ((str != null) && (str.length() > 0)) {
					ppl.add(NotesDocument.fixupName(sess, str));
				}
			}
			
			if (ppl.size() > 0) {
				ppls = (IndexPerson[]) ppl.toArray(new IndexPerson[ppl.size()]);
			}
			
			return ppls;
		}
		
		return ppls;
    }
	
	/**
	 * Formats each value of the item as a person name. A missing item caches as null.
	 */
	public IndexPerson[] getFieldPeople(final String field) {
		return extractPeople(makeKey(field), getBackendDocument(), new DocPeople() {
			public IndexPerson[] getPeople(Document doc) throws NotesException {
		        IndexPerson[] ppls = null;
		        if (doc.hasItem(field)) {
		    		Vector vector = doc.getItemValue(field);
		    		
		    		ppls = NotesDocument.getPeopleVector(NotesDocument.extractSession(doc), vector);
		        }
		        
		        return ppls;
			}
		});
	}
	
	public IndexPerson getFieldPerson(String field) {
		IndexPerson[] people = getFieldPeople(field);
		
		if ((people != null) && (people.length != 0)) {
			return people[0];
		}
		
		return null;
	}
	
	/**
	 * Keeps the string form of each non-empty value, so numbers appear as their toString text. An
	 * item with only empty values caches as null.
	 */
	public synchronized String[] getFieldArray(String field) {
		Object tmpObj = this.array.get(makeKey(field));
		
		if (tmpObj == null) {
			tmpObj = NULL_OBJ;
			
			try {
				Document doc = getBackendDocument();
				if (doc.hasItem(field)) {
					Vector values = doc.getItemValue(field);
					if ((values != null) && (values.size() > 0)) {
						List rval = new ArrayList();
	
						Iterator iter = values.iterator();
						while (iter.hasNext()) {
							String str = iter.next().toString();
							
							if ((str != null) && (str.length() > 0)) {
								rval.add(str);
							}
						}
						
						if (rval.size() > 0) {
							tmpObj = rval.toArray(new String[rval.size()]);
						}
					}
				}
			} catch (NotesException e) {
				e.printStackTrace();
				tmpObj = NULL_OBJ;
			}
			
			this.array.put(makeKey(field), tmpObj);
		}
		
		if (tmpObj instanceof String[]) {
			return (String[]) tmpObj;
		}
		return null;
	}

	/**
	 * Only the listed type codes qualify. Among those, names starting with "$" or ending with
	 * "_storedform" are excluded, compared in lower case. An unnamed item is also excluded.
	 */
	protected boolean isContentItem(Item item) throws NotesException {
		// only these item types carry indexable content
		switch (item.getType()) {
		case 1:
		case 21:
		case 25:
		case 768:
		case 1024:
		case 1074:
		case 1075:
		case 1076:
		case 1280:
		case 1282:
			String itemName = item.getName();
			if ((itemName != null) && (itemName.length() > 0)){
				itemName = itemName.toLowerCase();
				if ((itemName.startsWith("$") == false) && (itemName.endsWith("_storedform") == false)) {
					return true;
				}				
			}
			break;
		}
		
		return false;
	}
	
	/**
	 * Field list built once by getFields; null means not built yet.
	 */
	private NotesField[] _fields;
	/**
	 * Attachment flag computed once by hasAttachments; null means not checked yet.
	 */
	private Boolean _attachments;
	
	/**
	 * Clears the string, date, people and array caches along with the field list and attachment
	 * flag, then recycles the wrapped Document.
	 */
	public synchronized void recycle() throws NotesException {
		this.strings.clear();
		this.dates.clear();
		this.people.clear();
		this.array.clear();
		
		this._fields = null;
		this._attachments = null;
		
		getBackendDocument().recycle();
	}
	
	/**
	 * Falls back to the creation date only when the modified date is null.
	 */
	public Date getDate() {
		Date rval = getModifiedDate();
		if (rval == null) {
			rval = getCreationDate();
		}
		
		return rval;
	}

	/**
	 * If a NotesException interrupts the item scan, the fields gathered so far are kept. An empty
	 * list is cached as a zero-length array but reported as null, so the scan is not repeated.
	 */
	public synchronized IndexField[] getFields() {
		if (this._fields == null) {
			List items = new ArrayList();
			
			try {
				Document doc = getBackendDocument();
				Vector itemVect = doc.getItems();
				Iterator iter = itemVect.iterator();
				while (iter.hasNext()) {
					Item item = (Item) iter.next();
					
					if (isContentItem(item)) {
						items.add(new NotesField(item));
					}
				}
			} catch (NotesException e) {
				e.printStackTrace();
			}
			
			this._fields = (NotesField[]) items.toArray(new NotesField[items.size()]);
		
		}
		
		if (this._fields.length == 0) {
			return null;
		}
		
		return this._fields;
	}

	/**
	 * Decides presence by whether a "$FILE" item exists. A NotesException caches false.
	 */
	private synchronized boolean hasAttachments() {
		if (this._attachments == null) {
			try {
				Document doc = getBackendDocument();
				Item file = doc.getFirstItem("$FILE");
				this._attachments = new Boolean(file != null);
			} catch (NotesException e) {
				e.printStackTrace();
				this._attachments = new Boolean(false);
			}
		}
		
		return this._attachments.booleanValue();
	}
	
	/**
	 * Returns an empty array when attachments exist and null otherwise, so only non-null signals
	 * their presence.
	 */
	public IndexAttachment[] getAttachments() {
		if (hasAttachments()) {
			return new IndexAttachment[0];
		}
		
		return null;
	}

	/**
	 * Fixed cache key for document-level values, stored in the same maps as field keys.
	 */
	private static final Object AUTHORS = makeKey("$_$NotesDocument.authors");
	
	/**
	 * Uses the document's author list, with each name formatted by fixupName, and caches it under
	 * AUTHORS.
	 */
	public IndexPerson[] getAuthors() {
		return extractPeople(AUTHORS, getBackendDocument(), new DocPeople() {
			public IndexPerson[] getPeople(Document doc) throws NotesException {
        		Vector vector = doc.getAuthors();
        		return NotesDocument.getPeopleVector(NotesDocument.extractSession(doc), vector);
			}
		});
	}

	/**
	 * People are reported as the authors only.
	 */
	public IndexPerson[] getPeople() {
		return getAuthors();
	}

	private static final Object CONTENTS = makeKey("$_$NotesDocument.contents");
	
	/**
	 * Concatenates the text of every content item, each followed by "\n". A document with no
	 * content items caches an empty string, not null.
	 */
	public synchronized String getContents() {
		return extractString(CONTENTS, getBackendDocument(), new DocString() {
			public String getString(Document doc) throws NotesException {
				StringBuffer sb = new StringBuffer();
				Vector items = getBackendDocument().getItems();
				Iterator iter = items.iterator();
				while (iter.hasNext()) {
					Item item = (Item) iter.next();
					
					if (isContentItem(item)) {
						sb.append(item.getText());
						sb.append("\n");
					}
				}
				return sb.toString();
			}
		});
	}

	private static final Object TITLE = makeKey("$_$NotesDocument.title");
	
	/**
	 * Tries "title", then "subject". If both are empty, null is cached.
	 */
	public String getTitle() {
		return extractString(TITLE, getBackendDocument(), new DocString() {
			public String getString(Document doc) throws NotesException {
				String rval = doc.getItemValueString("title");
           		if ((rval == null) || (rval.length() == 0)) {
           			rval = doc.getItemValueString("subject");
           		}
           		if ((rval != null) && (rval.length() > 0)) {
           			return rval;
           		}
           		return null;
			}
		});
	}

	private static final Object URL = makeKey("$_$NotesDocument.url");
	
	/**
	 * Empty URLs cache as null. The same value serves as getUniqueId.
	 */
	public String getUrl() {
		return extractString(URL, getBackendDocument(), new DocString() {
			public String getString(Document doc) throws NotesException {
				String rval = doc.getNotesURL();
           		if ((rval != null) && (rval.length() > 0)) {
           			return rval;
           		}
           		return null;
			}
		});
	}

	private static final Object REPID = makeKey("$_$NotesDocument.repid");
	
	/**
	 * Returns null when there is no parent database or its replica ID is empty.
	 */
	public String getReplicaId() {
		return extractString(REPID, getBackendDocument(), new DocString() {
			public String getString(Document doc) throws NotesException {
				Database db = doc.getParentDatabase();
				if (db != null) {
					String rval = db.getReplicaID();
					if ((rval != null) && (rval.length() > 0)) {
	           			return rval;
	           		}
				}

				return null;
			}
		});
	}

	private static final Object SERVER = makeKey("$_$NotesDocument.server");
	
	/**
	 * Unlike the other getters, only null is rejected here, so an empty server string is cached
	 * and returned.
	 */
	public String getServer() {
		return extractString(SERVER, getBackendDocument(), new DocString() {
			public String getString(Document doc) throws NotesException {
				Database db = doc.getParentDatabase();
				if (db != null) {
					String rval = db.getServer();
					if (rval != null) {
	           			return rval;
	           		}
				}

				return null;
			}
		});
	}

	private static final Object UNID = makeKey("$_$NotesDocument.unid");
	
	/**
	 * Empty IDs cache as null.
	 */
	public String getUnid() {
		return extractString(UNID, getBackendDocument(), new DocString() {
			public String getString(Document doc) throws NotesException {
				String rval = doc.getUniversalID();
				if ((rval != null) && (rval.length() > 0)) {
	       			return rval;
	       		}
	
				return null;
			}
		});
	}

	private static final Object CREATION = makeKey("$_$NotesDocument.creation");
	
	/**
	 * Wraps the single DateTime in a list so extractDates handles conversion, recycling and
	 * caching.
	 */
	public Date getCreationDate() {
		return extractDate(CREATION, getBackendDocument(), new DocDate() {
			public Collection getDates(Document doc) throws NotesException {
				DateTime dt = getBackendDocument().getCreated();
				
				List dates = new ArrayList(1);
				dates.add(dt);
				
				return dates;
			}
		});
	}

	private static final Object MODIFIED = makeKey("$_$NotesDocument.modified");
	
	/**
	 * Same pattern as getCreationDate, using the last-modified time.
	 */
	public Date getModifiedDate() {
		return extractDate(MODIFIED, getBackendDocument(), new DocDate() {
			public Collection getDates(Document doc) throws NotesException {
				DateTime dt = getBackendDocument().getLastModified();
				
				List dates = new ArrayList(1);
				dates.add(dt);
				
				return dates;
			}
		});
	}

	/**
	 * Read through getFieldString, so it shares that field's cache entry.
	 */
	public String getForm() {
		return getFieldString("form");
	}

	/**
	 * Tags are the non-empty string values of the "categories" item.
	 */
	public String[] getTags() {
		return getFieldArray("categories");
	}
	
	public Document getBackendDocument() {
		return this.doc;
	}

	/**
	 * Always reports event code 1.
	 */
	public int getEvent() {
		return 1;
	}

	/**
	 * A new one-element array is built on every call.
	 */
	public String[] getDataTypes() {
		return new String[] { "types.notes" };
	}

	/**
	 * Read through getFieldString, so a missing "$Abstract" item gives null.
	 */
	public String getDescription() {
		return getFieldString("$Abstract");
	}

	/**
	 * Returns this object when it is an instance of clazz, otherwise null.
	 */
	public Object getType(Class clazz) {
		if (clazz == null) {
			return null;
		}
		
		if (clazz.isInstance(this)) {
			return this;
		}
		
		return null;
	}
	
	/**
	 * The unique ID is the Notes URL, so it is null whenever getUrl is.
	 */
	public String getUniqueId() {
		return getUrl();
	}
}
