/*
 * Runs a batch job from the command line. main sets up the settings chain and the connection pool,
 * resolves the connection label given as the first argument, and fills the options with it and the
 * thread count before running a BarnBook instance. run opens a dated log file, starts a
 * BarnBookMainThread with this object as its listener and waits for it to end. The listener
 * callbacks write each message to both the log and standard output under one shared lock.
 */
package janus.test.barnbook;

import janus.Versions;
import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;
import janus.debug.StackTrace;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.brametro.settings.FactorySettings;
import org.brametro.settings.PersistentSettings;
import org.brametro.settings.Settings;
import org.brametro.tools.TimeToolbox;

public class BarnBook implements BarnBookMainThread.Listener {

	private BarnBookOptions options;

	/**
	 * Lock held by each listener callback, so that the log write and console output of one
	 * callback never interleave with another's.
	 */
	private Object outputMutex = new Object();
	/**
	 * Null when no log file is open, for example before run, after a failed open or after a
	 * successful close; the log methods skip writing while it is null.
	 */
	private FileWriter logWriter = null;

	public BarnBook(BarnBookOptions options) {
		this.options = options;
	}

	public static void main(String[] args)
	{
		try {
			if (args.length == 2) {
				settingsInitialization();

				String connectionStr = args[0];
				// A non-numeric count throws NumberFormatException, which the catch below turns
				// into a printed stack trace and exit code -1.
				int nbThreads = Integer.parseInt(args[1]);
				// creer les connexions :
				JanisConnectionsPool.getInstance().initFromSettings(false);
				// recuperer la connexion a utiliser
				JanisConnectionId connId = JanisConnectionsPool.getInstance().getConnectionId(connectionStr);
				// An unknown label exits with -1 before any options or threads are created.
				if(connId==null) {
					System.err.println("Connection ["+connectionStr+"] not found");
					System.exit(-1);
				}
				// creer les options
				BarnBookOptions barnBookOptions = new BarnBookOptions();
				barnBookOptions.setConnectionId(connId);
				barnBookOptions.setNbThreads(nbThreads);
				// hard-coded options for ChargedParticles project
				BarnBookOptionsChargedParticles.setupHardCodedOptions(barnBookOptions);

				// creer l'instance de la classe
				BarnBook barnBook = new BarnBook(barnBookOptions);
				barnBook.run();

				// Exits explicitly once run returns, that is, after the main thread has been
				// joined.
				System.exit(0);

			} else {
				System.err.println("Usage : <connection label> <nb threads>");
				System.err.println("  to improve Garbage Collector performance : -Xmx1000M -XX:SoftRefLRUPolicyMSPerMB=20");
				System.exit(-1);
			}

		} catch (Throwable t) {
			t.printStackTrace(System.err);
			System.exit(-1);
		}
	}

	/**
	 * methode statique qui initialise les settings de JANIS
	 * ca permet d'utiliser les settings en mode batch
	 */
	public static void settingsInitialization() {
		FactorySettings factorySettings = new FactorySettings("janis_default_settings");
		FactorySettings barnbookSettings = new FactorySettings("janus.test.barnbook.janis_barnbook_settings");
		PersistentSettings persistentSettings = new PersistentSettings("janis_" + Versions.getVersionSettings() + "_settings.txt");
		// Links the three sources as successors: the persistent settings file first, then the
		// barnbook defaults, then the general factory defaults; Settings is given only the head of
		// this chain.
		persistentSettings.setSuccessor(barnbookSettings);
		barnbookSettings.setSuccessor(factorySettings);
		Settings.initialize(persistentSettings);
	}

	public void run() {
		logFileOpen();

		BarnBookMainThread barnBookMainThread = new BarnBookMainThread(options);
		barnBookMainThread.setListener(this);
		barnBookMainThread.start();

		try {
			// Blocks until the main thread ends; if interrupted, the error is only printed and run
			// returns, after which main calls System.exit.
			barnBookMainThread.join();
		} catch(InterruptedException e) {
			System.err.println(e);
		}
	}

	private void logFileOpen() {
        // The name is relative, so the log goes to the working directory, and FileWriter truncates
        // an existing file with the same stamp.
        String fileName = "barnbook_" + TimeToolbox.getCurrentDateStamp() + ".txt";
		File logFile = new File(fileName);
		try {
			logWriter = new FileWriter(logFile);
			System.out.println("Log to : " + logFile.getAbsolutePath() + "\n");
		} catch(IOException e) {
			// Logging is optional: on failure the run goes on with console output only.
			logWriter = null;
			System.err.println("Can't log to : " + logFile.getAbsolutePath() + " : " + e.toString() + "\n");
		}
	}

	private void logFileClose() {
		if(logWriter == null)
			return;

		try {
			logWriter.close();
			logWriter = null;
		} catch(IOException e) {
			System.err.println("Can't close log file : " + e.toString());
		}
	}

	private void logFileMessage(String message) {
		// no log file available
		if(logWriter == null)
			return;

		try {
			logWriter.write(message + "\n");
			// Flushes each line so the log is complete even when main ends the process with
			// System.exit.
			logWriter.flush();
		} catch(IOException e) {
			System.err.println("Can't write to log : " + e.toString());
			// On a write error the file is closed and logging is off for the rest of the run.
			logFileClose();
			logWriter = null;
		}
	}

	private void logFileException(String message, Throwable t) {
		String stackTrace = StackTrace.getStackTrace(t);
		// no log file available
		if(logWriter == null)
			return;

		try {
			logWriter.write(message + "\n");
			logWriter.write(stackTrace + "\n");
			logWriter.flush();
		} catch(IOException e) {
			System.err.println("Can't write to log : " + e.toString());
			logFileClose();
		}
	}

	// Interface Listener
	public void message(String msg) {
		synchronized (outputMutex) {
			logFileMessage(msg);
			System.out.println(msg);
		}
	}

	// Interface Listener
	public void checkerException(String message, Throwable t) {
		synchronized (outputMutex) {
			logFileException(message, t);
			System.out.println(message);
			// The console gets only the exception's toString; the full stack trace goes only to
			// the log file.
			System.out.println(t.toString());
		}
	}

	// Interface Listener
	public void checkProducersAchieved() {
		synchronized (outputMutex) {
			// Called when the main thread reports completion; after this close, later messages
			// reach the console only.
			logFileClose();
			System.out.println("Done");
		}
	}
}
