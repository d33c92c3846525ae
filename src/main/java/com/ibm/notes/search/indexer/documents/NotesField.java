package com.ibm.notes.search.indexer.documents;

import com.ibm.rcp.search.indexers.documents.IndexField;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;

public class NotesField implements IndexField {
	private String name;
	private Item item;
	
	public NotesField(Item item) throws NotesException {
		this(item, item.getName());
	}
	
	public NotesField(Item item, String name) throws NotesException {
		this.item = item;
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}

	/**
	 * A single value is returned converted. Several values become a typed array of those whose
	 * conversion matches the first one's class, e.g. [1.0, "x"] gives Double[]{1.0} and date/times
	 * give a Date[]. If the first conversion fails, its toString is returned.
	 */
	public Object getValue() {
		try {
			Vector vec = this.item.getValues();
			
			if ((vec != null) && (vec.size() != 0)) {
				Object objBase = vec.get(0);
				Object obj = getValue(objBase);
				
				if (obj == null) {
					return objBase.toString();
				} else {
					if (vec.size() == 1) {
						return obj;
					} else {
						return putInArray(obj, vec);
					}
				}
			}
		} catch (NotesException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Unlisted types fall back to toString, and any thrown error yields null. Rich text returns
	 * the text of the whole item.
	 */
	private Object getValue(Object objBase) throws NotesException {
		try {
			if (objBase instanceof Integer) {
				return objBase;
			} else if (objBase instanceof Double) {
				return objBase;
			} else if (objBase instanceof String) {
				return objBase;
			} else if (objBase instanceof Date) {
				return objBase;
			} else if (objBase instanceof DateTime) {
				return ((DateTime) objBase).toJavaDate();
			} else if (objBase instanceof RichTextItem) {
				return ((RichTextItem) this.item).getText();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			
			return null;
		}
		
		return objBase.toString();
	}

	/**
	 * Converted values of a class other than objBase's are dropped, so the array can be shorter
	 * than vec.
	 */
	private Object[] putInArray(Object objBase, Vector vec) throws NotesException {
		Object[] objArray = null;
		Class cls = objBase.getClass();
		
		Iterator iter = vec.iterator();
		List tmpArray = new ArrayList(vec.size());
		while (iter.hasNext()) {
			Object obj = getValue(iter.next());
			if ((obj != null) && (cls.isInstance(obj))) {
				tmpArray.add(obj);
			}
		}
		
		if (objBase instanceof Integer) {
			objArray = new Integer[tmpArray.size()];
		} else if (objBase instanceof Double) {
			objArray = new Double[tmpArray.size()];
		} else if (objBase instanceof String) {
			objArray = new String[tmpArray.size()];
		} else if (objBase instanceof Date) {
			objArray = new Date[tmpArray.size()];
		} else {
			objArray = new Object[tmpArray.size()];
		}
		tmpArray.toArray(objArray);
		return objArray;
	}

	public void recycle() {
		try {
			this.item.recycle();
		} catch (NotesException e) {
			e.printStackTrace();
		}
	}
}
