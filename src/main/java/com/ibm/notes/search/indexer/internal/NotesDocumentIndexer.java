/*
 * Indexes all documents of a Notes database in batches on system jobs, and tells Notes when a
 * database is finished. indexDatabase and stopIndexing go through a lazily created singleton that
 * keeps a queue of jobs. Each IndexJob runs repeated passes, each in its own Notes thread and
 * session. A pass reads one batch twice: first to build a SearchIndexStream from document
 * references, then to index or delete those documents through it. When a job ends with OK_STATUS,
 * its done listener dequeues it and posts a done message.
 */
package com.ibm.notes.search.indexer.internal;

import com.ibm.notes.search.indexer.documents.NotesDocument;
import com.ibm.notes.search.indexer.internal.documents.DeletedDocument;
import com.ibm.notes.search.indexer.internal.documents.NotesDocumentReference;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.search.indexers.SearchIndexStream;
import com.ibm.rcp.search.indexers.documents.DocumentReference;
import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.notes.NotesThread;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

public class NotesDocumentIndexer {

    private static NotesDocumentIndexer instance;

    private static synchronized NotesDocumentIndexer getInstance() {
        if (instance == null) instance = new NotesDocumentIndexer();
        return instance;
    }

    private NotesDocumentIndexer() {}

    public static void indexDatabase(String dbPath) {
        getInstance().start(dbPath);
    }

    public static void stopIndexing() {
        getInstance().stop();
    }

    /**
     * Jobs scheduled by start and not yet done or stopped, guarded by the instance lock.
     */
    private List queue = new ArrayList();

    /**
     * Each call schedules a new job, even for a path already queued. The done listener is added
     * before schedule, so it sees the job's end.
     */
    private synchronized void start(String dbPath)
    {	
        IndexJob job = new IndexJob(dbPath);
        queue.add(job);
        job.addJobChangeListener(new JobChangeAdapter() {
            public void done(IJobChangeEvent event)
            {	
                IndexJob job = (IndexJob)event.getJob();
                boolean success = false;
                // The result is compared by identity with the OK_STATUS constant that a finished
                // IndexJob returns; any other status skips the done message.
                if (event.getResult() == Status.OK_STATUS) success = true;
                indexDone (job, success);
                super.done(event);
            }
        });
        job.setSystem(true);
        job.schedule();
    }

    private synchronized void indexDone(IndexJob job, boolean success) {
        queue.remove(job);
        if (success) notifyDone (job.getDbPath());
    }

    private synchronized void stop()
    {
        // Walks a copy: cancelling a job that has not started runs its done listener, and so
        // indexDone, at once.
        for (Iterator iter = new ArrayList(queue).iterator(); iter.hasNext();) {
            IndexJob job = (IndexJob) iter.next();
            job.cancel();
            queue.remove(job);
        }
    }

    private void notifyDone(String dbPath) {

        StringBuffer message = new StringBuffer();
        message.append("<request><searchindex");
        message.append(" done=\"");
        // Encoding keeps quotes or angle brackets in the path from breaking the attribute.
        message.append(XMLExporter.encodeXML(dbPath));
        message.append("\">");
        message.append("</searchindex></request>");
        Activator.postToNotes(message.toString());
    }

    private static class IndexJob extends Job
    {
        private String dbPath;
        /**
         * Read from managed settings when the job is created, with a default of 100. A pass stops
         * when lastIndex reaches a multiple of this value.
         */
        private final int MAX_DOCS_TO_INDEX_PER_SESSION;

        public IndexJob(String dbPath)
        {
            super ("Indexing Documents");
            this.dbPath = dbPath;
            MAX_DOCS_TO_INDEX_PER_SESSION = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets")
                    .getInt("maxDocsToIndexPerSession", 100);
        }

        public String getDbPath() {
            return dbPath;
        }

        /**
         * 1-based position of the next document to read, carried from one pass to the next.
         */
        private int lastIndex;
        private int maxDocs;

        protected final IStatus run(IProgressMonitor monitor)
        {	
            // Reset on each run, so a rescheduled job starts again from the first document.
            lastIndex = 1;
            maxDocs = -1;

            IStatus status = Status.CANCEL_STATUS;
            // Example with a batch size of 100: the first pass reads documents 1 to 99 and stops
            // at lastIndex 100. The next pass reads 100 to 199. Passes go on while lastIndex is
            // still within maxDocs.
            do {
                NotesThread.sinitThread();
                try
                {	
                    Session session = NotesFactory.createSession();
                    try
                    {
                        status = runInNotesThread(session, monitor);
                    }
                    finally
                    {
                        session.recycle();
                    }
                }
                catch (Throwable e)
                {	
                    e.printStackTrace();
                    status = Status.CANCEL_STATUS;
                }
                finally
                {	
                    NotesThread.stermThread();
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Cancellation is checked after the pause, so a cancelled job returns CANCEL
                // whatever the pass returned.
                if (monitor.isCanceled()) return Status.CANCEL_STATUS;

                // A failed pass ends the job with its CANCEL status, so no done message is posted.
            } while (status == Status.OK_STATUS && lastIndex <= maxDocs);
            return status;
        }

        /**
         * Returns CANCEL when the job is cancelled or a RuntimeException is caught. A
         * NotesException goes up to run, which also turns it into CANCEL. Once a stream exists, it
         * is closed in every case.
         */
        protected synchronized IStatus runInNotesThread(Session session, IProgressMonitor monitor) throws NotesException 
        {	if (monitor.isCanceled()) return Status.CANCEL_STATUS;
        boolean success = false;
        SearchIndexStream stream = null;
        try
        {	Database db = session.getDatabase("", dbPath);
        if (!db.isOpen()) db.open();
        DocumentCollection documents = db.getAllDocuments();
        // The count is taken on the first pass, and later passes loop against it. It only drops,
        // when documents were deleted meanwhile, so a pass that starts past the last one ends the job.
        maxDocs = (maxDocs == -1 ? documents.getCount() : Math.min(maxDocs, documents.getCount()));
        int resumeIndex = lastIndex;
        stream = iterateStream (documents, null, monitor);
        // The first call moved lastIndex past the batch. Resetting it makes the second call walk
        // the same documents, now through the stream, and leaves lastIndex at the batch end for
        // the next pass.
        lastIndex = resumeIndex;
        stream = iterateStream (documents, stream, monitor);
        documents.recycle();
        db.recycle();
        success = !monitor.isCanceled();
        }
        catch (RuntimeException e)
        {	e.printStackTrace();
        }
        finally
        {	if (stream != null)
        stream.close();
        }
        if (!success) return Status.CANCEL_STATUS;
        return Status.OK_STATUS;
        }

        /**
         * With a null stream, collects references to the batch's documents and returns a new
         * stream built from them, which may be empty. With a stream, indexes or deletes each
         * document through it. Reading starts at lastIndex and advances it by one per document.
         */
        private SearchIndexStream iterateStream(DocumentCollection documents, SearchIndexStream stream, IProgressMonitor monitor)
        throws NotesException
        {
            List docsList = new ArrayList();
            Document doc = documents.getNthDocument(lastIndex);

            while (doc != null) {
                if (monitor.isCanceled()) {
                    doc.recycle();
                    break;
                }
                DeletedDocument deletedDoc = null;
                NotesDocument notesDocument = null;
                // Documents marked deleted become DeletedDocument, so the stream removes them.
                // Others are wrapped by type through NotesDocumentFactory.
                if (NotesDocumentFactory.isDeleted(doc))
                    deletedDoc = new DeletedDocument(doc);
                else
                    notesDocument = NotesDocumentFactory.getDocument(doc);
                Document nextDoc = documents.getNextDocument();
                if (notesDocument == null && deletedDoc == null) {
                    doc.recycle();
                } else if (deletedDoc != null) {
                    if (stream == null)
                        docsList.add(new NotesDocumentReference(deletedDoc));
                    else
                        stream.deleteDocument(deletedDoc);
                    deletedDoc.recycle();
                } else {
                    if (stream == null)
                        docsList.add(new NotesDocumentReference(notesDocument));
                    else
                        stream.indexDocument(notesDocument);
                    notesDocument.recycle();
                }
                doc = nextDoc;
                lastIndex++;
                // The check follows the increment, so a batch ends just before the document at a
                // multiple of the batch size.
                if (lastIndex % MAX_DOCS_TO_INDEX_PER_SESSION == 0) break;
            }
            if (stream == null) {
                DocumentReference[] docs = new DocumentReference[docsList.size()];
                docsList.toArray(docs);
                stream = new SearchIndexStream(docs);
            }
            return stream;
        }

    }
}
