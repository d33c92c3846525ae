/*
 * Builds a searchindex start request from the current search index status and posts it to Notes
 * from a background job. run and schedule each create an InitJob. Its constructor fills two lookup
 * tables that map lowercased keys to bit values. Its run hands the status to start, which writes
 * the idle and private attributes and then one indexer element per indexer, each with OR-ed type
 * and event masks. The static started flag is shared by every job: nothing is posted until some
 * indexer has a non-zero mask, and after that every status is posted.
 */
package com.ibm.notes.search.indexer.internal;

import com.ibm.rcp.search.indexers.SearchIndexStatus;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ChangeListener implements Runnable {
    
    /**
     * Set when the first message is posted and never cleared, so later messages are posted even
     * when every mask is zero.
     */
    private static boolean started = false;
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// This object is the listener that LoginListener.enable registers with SearchIndexStatus,
		// so each callback schedules a job with the status read here.
		schedule(SearchIndexStatus.getStatus());
	}
	
	/**
	 * A null status is allowed; the job then reads the current status when it runs.
	 */
	public void schedule(final SearchIndexStatus sisNew) {	    
		new InitJob(sisNew).schedule();
	}
	
	private static class InitJob extends Job {

		private void start(SearchIndexStatus newStatus) {
			long secondsIdle = newStatus.getIdleSeconds();
			boolean privateBrowsing = newStatus.isPrivateBrowsing();
            StringBuffer message = new StringBuffer();
            message.append("<request><searchindex");
            message.append(" start=\"true\"");
            // An idle time of zero or less leaves the attribute out.
            if (secondsIdle > 0) {
                message.append(" idle=\"");
                message.append(secondsIdle);
                message.append("\"");
            }
            if (privateBrowsing) {
                message.append(" private=\"true\"");
            }
        	message.append(">\n");
        	boolean isActive = addIndexerData(newStatus.getIndexers(), message);
        	message.append("</searchindex></request>");
        	if (started || isActive) {
        	    started = true;
        	    Activator.postToNotes(message.toString());
        	}
		}

        /**
         * Returns true if any indexer has a non-zero mask. Each key is lowercased before lookup,
         * so matching ignores case. Each key is looked up in both tables, and a miss adds 0. For
         * enabled types types.mail, Types.Task and events.addmod, types is 1|8 = 9 and events is
         * 2.
         */
        private boolean addIndexerData(SearchIndexStatus.Indexer[] indexers, StringBuffer message) {
            boolean isActive = false;
            for (int i = 0; i < indexers.length; i++) {
            	message.append("<indexer id=\"");
            	message.append(indexers[i].getId());
            	message.append("\"");
                long typeMask = 0;
                long eventsMask = 0;
                String[] enabledTypes = indexers[i].getEnabledTypes();
                for (int j = 0; j < enabledTypes.length; j++) {
                    String enabledType = enabledTypes[j].toLowerCase();
                    typeMask = typeMask | getNotesId(types, enabledType);
                    eventsMask = eventsMask | getNotesId(events, enabledType);
                }
                message.append(" types=\"");
                message.append(typeMask);
                message.append("\"");
                message.append(" events=\"");
                message.append(eventsMask);
                message.append("\"");
                if (eventsMask != 0 || typeMask != 0) isActive = true;
                message.append("></indexer>\n");
            }
        	return isActive;
        }

        private Map types;
		private Map events;
		private SearchIndexStatus status;
		
		public InitJob(SearchIndexStatus status) {
			super("Init Marshaller");
			this.status = status;
			types = buildTypes();
			events = buildEvents();
		}
		
		private Map buildTypes() {
			Map map = new HashMap();
			map.put("types.contact", new Long(CoreDefines.DOCTYPE_CONTACT));
			map.put("types.notes", new Long(CoreDefines.DOCTYPE_UNKNOWN));
			map.put("types.mail", new Long(CoreDefines.DOCTYPE_MAIL));
			map.put("types.calendar", new Long(CoreDefines.DOCTYPE_CALENDAR));
			map.put("types.task", new Long(CoreDefines.DOCTYPE_TASK));
			return map; 
		}
		
		private Map buildEvents() {
			Map map = new HashMap();
			map.put("events.deleted", new Long(CoreDefines.SEARCH_NOTE_EVENT_DELETED));
			map.put("events.addmod", new Long(CoreDefines.SEARCH_NOTE_EVENT_ADDMOD));
			map.put("events.exists", new Long(CoreDefines.SEARCH_NOTE_EVENT_EXISTS));			
            map.put("events.opened", new Long(CoreDefines.SEARCH_NOTE_EVENT_OPENED));
			return map; 
		}
		
		protected IStatus run(IProgressMonitor monitor) {
			// Covers the null passed by schedule(null), reading the status at run time instead.
			if (status == null) status = SearchIndexStatus.getStatus();
			start(status);
			return Status.OK_STATUS;
		}
		
		public SearchIndexStatus getStatus() {
			return status;
		}
		
		private long getNotesId(Map ids, String key) {
			Long id = (Long)ids.get(key);
			return (id ==null  ? 0 : id.longValue());
		}
	}
}
