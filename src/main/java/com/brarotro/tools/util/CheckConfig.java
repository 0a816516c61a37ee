package com.brarotro.tools.util;

import com.brarotro.tools.remote.ToolsVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Questa classe e' il punto dal quale si saggia la configurazione
 * dell'applicazione.
 *
 * Per utilizzare questa classe dalle altre classi bisogna prima effettuare
 * alcune registrazioni. Sono interessato solamente alle situazioni di
 * scrittura, workflow e doc manager. Il modo per effettuare la
 * registrazione e' fornito dall'interfaccia Checker.
 *
 * Tipicamente bisogna procedere come segue.
 *
 * 1. Implementare CheckConfig.Checker, volendo anche con una classe anonima.
 * 2. Richiamare CheckConfig.setXxx(checker) dove Xxx indica l'applicazione
 *    (Workflow, Scrittura o Docmgr).
 * 3. Nel metodo doCheck compilare l'oggetto CheckConfig chiamando il
 *    metodo log.
 *
 */
public final class CheckConfig
{
    static Category log = Category.getInstance( CheckConfig.class );

    /**
     * Indica l'esito di un controllo fallito
     */	
    public static final int LEV_ERROR = 0;

    /**
     * Indica l'esito di un controllo
     * che ha rilevato una piccola stranezza
     */	
    public static final int LEV_WARNING = 1;

    /**
     * Indica l'esito informativo di un controllo
     */	
    public static final int LEV_INFO = 2;

    /**
     * Indica l'applicazione scrittura
     */   	
    public static String APP_SCRITTURA = "scrittura";

    /**
     * Indica l'applicazione doc manager
     */   	
    public static String APP_DOCMGR = "docmgr";

    /**
     * Indica l'applicazione workflow
     */   	
    public static String APP_WORKFLOW = "workflow";

    /**
     * Indica l'applicazione scrittura
     */   	
    public static String APP_OTHER = "scrittura";

    /**
     * Situazioni generali potenzialmente pericolose.
     */   	
    public static String APP_SYSTEM = "system";

    /**
     * File system 
     */   	
    public static String APP_FILESYSTEM = "filesystem";

    /**
     * Situazioni relative ai log
     */   	
    public static String APP_LOG = "log";

    /**
     * Situazioni jdbc
     */   	
    public static String APP_JDBC = "jdbc";

    /**
     * Il costruttore copia la configurazione di default
     * dentro se stesso.
     */      
    public CheckConfig() {
        super();
        // putAll copies references only, so PerfMonEntry objects are shared with the defaults and
        // stopMonitor on this instance also stops the default entry under the same key. Static
        // changes made after construction never reach this instance.
        map.putAll( _map );
        perfMonMap.putAll(_perfMonMap);
    }

    /**
     * Records the result of a check in this instance and logs it.
     *
     * @param app Application description
     * @param name Description.
     * @param level Status.
     * @param info Free text.
     */    
    public void log( String app, String name, int level,  String info )
    {
        // The key is app and name joined with no separator, so "ab"+"c" and "a"+"bc" share one key
        // and the later call replaces the earlier.
        this.map.put(  app + name, new Entry( app,name,level,info ) );

        switch ( level )
        {
            case LEV_ERROR:
                log.error( app + name + ": " + info );
                break;
            case LEV_WARNING:
                log.warn( app + name + ": " + info );
                break;
            case LEV_INFO:
                log.info( app + name + ": " + info );
                break;
            default:
                // Unknown levels are still stored; set later throws on them.
                log.error( "no-level: " + app + name + ": " + info );
                break;
        }

    }

    /**
     * Avvia una misura di durata e la memorizza in questa istanza.
     */
    public void startMonitor(String app, String name, String comment)
    {
        String monitorKey = app + name;
        PerfMonEntry mon = new PerfMonEntry( app, name, comment );
        mon.start();
        this.perfMonMap.put( monitorKey, mon );
    }

    /**
     * Dopo aver usato la funzione startMonitor, posizionata a memoria l'istante
     * odierno e' dopo un'elaborazione sufficientemente lunga, si utilizza
     * il metodo stopMonitor allo scopo di memorizzare la seconda marcata temporale.
     * Oramai il calcolo della differenza tra la seconda marcata temporale e la prima
     * la sai fare anche tu!
     * 
     * @param app Identifica l'applicazione
     * @param name Descrizione della misura
     */    
    public void stopMonitor(String app, String name)
    {
        String monitorKey = app + name;
        PerfMonEntry mon;
        
        mon = (PerfMonEntry)this.perfMonMap.get(monitorKey);
        // Stopping a key never started does nothing. Stopping twice moves the stop time to the
        // later call.
        if (mon != null)
            mon.stop();
    }

    /**
     * Rimuove dalla configurazione di default le voci la cui chiave
     * inizia con app.
     */
    public static synchronized void resetConfigLog(String app)
    {
        Iterator iter = _map.entrySet().iterator();
        Vector toRemove = new Vector();

        while (iter.hasNext())
        {
            // Keys are gathered first and removed after the loop, because removing through the map
            // while this iterator is live would throw ConcurrentModificationException.
            String key = (String)((Map.Entry)iter.next()).getKey();
            // Plain prefix match: resetting "log" also drops keys of any app whose name begins
            // with "log".
            if (key.startsWith(app))
                toRemove.add(key);
        }

        for (int i=0;i<toRemove.size();i++)
            _map.remove( toRemove.elementAt(i) );
    }

    /**
     * Analogamente a resetConfigLog, per le misure di durata.
     */
    public static synchronized void resetMonitors(String app)
    {
        Iterator iter = _perfMonMap.entrySet().iterator();
        Vector toRemove = new Vector();

        while (iter.hasNext())
        {
            // Collected before removal for the same reason as in resetConfigLog.
            String key = (String)((Map.Entry)iter.next()).getKey();
            if (key.startsWith(app))
                toRemove.add(key);
        }

        for (int i=0;i<toRemove.size();i++)
            _perfMonMap.remove( toRemove.elementAt(i) );
    }

    /**
     * This static versions copy information into default maps. Each used CheckConfig
     * instance then copy values from there when instantiated.
     *
     * @param app Application description
     * @param name Description.
     * @param level Status.
     * @param info Free text.
     */    
    public static synchronized void configLog( String app,
                                  String name, 
                                  int level, 
                                  String info)
    {
        _map.put(  app + name, new Entry( app,name,level,info ) );

        switch ( level )
        {
            case LEV_ERROR:
                log.error( app + name + ": " + info );
                break;
            case LEV_WARNING:
                log.warn( app + name + ": " + info );
                break;
            case LEV_INFO:
                log.info( app + name + ": " + info );
                break;
            default:
                log.error( "no-level: " + app + name + ": " + info );
                break;
        }
    }

    /**
     * Analogamente a startMonitor, ma sulla configurazione di default.
     */
    public static synchronized void configStartMonitor(String app, String name, String comment)
    {
        String monitorKey = app + name;
        PerfMonEntry mon = new PerfMonEntry( app, name, comment );
        mon.start();
        // Starting an existing key replaces its entry, discarding any earlier start and stop
        // times.
        _perfMonMap.put( monitorKey, mon );
    }
    
    /**
     * Analogamente a stopMonitor, ma sulla configurazione di default.
     */
    public static synchronized void configStopMonitor(String app, String name)
    {
        String monitorKey = app + name;
        PerfMonEntry mon;
        
        mon = (PerfMonEntry)_perfMonMap.get(monitorKey);
        if (mon != null)
            mon.stop();
    }




    /**
     * Registers the workflow checker.
     */
    public static synchronized void setWorkflow( Checker c )
    {
        // Registering again replaces the previous checker. Null leaves the slot empty, and
        // buildConfig skips it.
        workflow = c;
    }
    /**
     * Registers the scrittura checker.
     */
    public static synchronized void setScrittura( Checker c )
    {
        scrittura = c;
    }
    /**
     * Registers the doc manager checker.
     */
    public static synchronized void setDocmgr( Checker c )
    {
        docmgr = c;
    }

    public void setActualDatabase(String actualDatabase)
    {
        this.actualDatabase = actualDatabase;
    }

    public String getActualDatabase()
    {
        // A null set through setActualDatabase reads back as "unknown".
        return this.actualDatabase == null ? "unknown" : this.actualDatabase;
    }

    /**
     * Fills the vectors with the configuration check results,
     * sorted by application and name.
     *
     * @param apps Application names.
     * @param names Check names.
     * @param results "error", "warning" or "info".
     * @param comments Free text.
     * @return true if an error or a warning was found.
     */
    public static boolean set( Vector apps,
                            Vector names, 
                            Vector results, 
                            Vector comments )
    {
        // The four vectors are appended to, not cleared, and stay index-aligned: position i in
        // each describes the same entry.
        Iterator iter = buildConfig().entrySet().iterator();
        ArrayList list = new ArrayList();
        String info;
        int level;
        boolean found = false;
        Entry entry;

        while ( iter.hasNext() )
        {
            entry = (Entry)((Map.Entry)iter.next()).getValue();
            list.add(entry);
        }

        // SORT
        Collections.sort(list);

        // POPULATION
        iter = list.iterator();
        while (iter.hasNext())
        {
            entry = (Entry)iter.next();

            info  = entry.info;
            level = entry.level;
            apps.add(  entry.app );
            names.add( entry.name );
            comments.add( info );

            switch ( level )
            {
                case LEV_ERROR:
                    results.add( "error" );
                    // Only errors and warnings make the result true; info entries never do.
                    found = true;
                    break;
                case LEV_WARNING:
                    results.add( "warning" );
                    found = true;
                    break;
                case LEV_INFO:
                    results.add( "info" );
                    break;
                default:
                    // log and configLog store any level, but an entry with a level outside 0..2
                    // makes this throw, after earlier entries were already appended to the
                    // vectors.
                    throw new RuntimeException();
            }
        }
        return found;
    }
    
    /**
     * Analogamente al metodo set.
     * Il metodo setPerformanceMonitors riempie i Vector con i tempi di elaborazione
     * e i relativi valori di riferimento, e restituisce la descrizione del sistema.
     */
    public static String setPerformanceMonitors(Vector perfMonApps, 
                                               Vector perfMonNames, 
                                               Vector perfMonResults, 
                                               Vector perfMonBaselines,
                                               Vector perfMonComments)
    {
        PerfMonEntry pmEntry;
        String pmBaselineStr;
        Long pmResultLong;
        Long pmBaselineLong;
        String baselinePropName;
        
        // Controllo validita' argomenti
        if ( perfMonApps==null || perfMonNames==null || perfMonResults==null ||  perfMonBaselines==null || perfMonComments==null )
            return "Check config: Internal error.";
        
        // Creazione lista
        Iterator iter = buildPerfMonMap().entrySet().iterator();
        ArrayList list = new ArrayList();
        while ( iter.hasNext() )
        {
            pmEntry = (PerfMonEntry)((Map.Entry)iter.next()).getValue();
            list.add(pmEntry);
        }

        // Ordinamento
        Collections.sort(list);

        // Popolamento Vector che conterranno i risultati
        iter = list.iterator();
        while (iter.hasNext())
        {
            pmEntry = (PerfMonEntry)iter.next();

            // Baselines are looked up as app.name with a dot, so app "jdbc" and name "connect"
            // read "jdbc.connect", unlike the map keys, which have no separator.
            baselinePropName = pmEntry.app + "." + pmEntry.name;
            
            perfMonApps.add( pmEntry.app );
            perfMonNames.add( pmEntry.name );
            perfMonComments.add( pmEntry.comment );
            
            pmResultLong = null;
            pmBaselineLong = null;
            
            // getDelta gives -1 for a monitor never stopped, which is added as a null result
            // instead of a negative time.
            if ( pmEntry.getDelta()>=0 )
                pmResultLong = new Long(pmEntry.getDelta());
            // Each construction reloads the file into the shared table, once per entry. Entries
            // only accumulate, so a baseline key later dropped from the file stays in the table.
            new BaselineProperties();
            pmBaselineStr = BaselineProperties.get(baselinePropName);
            if (pmBaselineStr != null)
                pmBaselineLong = new Long( pmBaselineStr );
                
            perfMonResults.add( pmResultLong );
            perfMonBaselines.add( pmBaselineLong );

        }
        // Null when the loaded file has no system.description key.
        return BaselineProperties.get(BaselineProperties.SYSTEM_DESCRIPTION);
    }

    /**
     * Costruisce la configurazione interrogando i checker registrati
     * e aggiunge la versione dell'applicazione e il livello di log.
     */
    private static synchronized Map buildConfig()
    {
        // The fresh instance starts from the static defaults. Checkers then run in the order
        // workflow, scrittura, docmgr, and any of them logging an existing key overrides the
        // default or an earlier checker.
        CheckConfig config = new CheckConfig();

        if ( workflow != null )
            workflow.doCheck( config );

        if ( scrittura != null )
            scrittura.doCheck( config );

        if ( docmgr != null )
            docmgr.doCheck( config );

        // Logged last, so these two "all" entries always replace same-keyed ones from the defaults
        // or the checkers.
        config.log( "all", "Application's version", LEV_INFO, ToolsVersion.Version );
        config.log( "all", "Logging level", LEV_INFO, Category.getRoot().getEffectiveLevel().toString() );
        
        return config.map;
    }

    private static synchronized Map buildPerfMonMap()
    {
        // Only defaults recorded with configStartMonitor appear here; monitors started on other
        // instances do not.
        CheckConfig config = new CheckConfig();
        return config.perfMonMap;
    }


    /** Description for a check. This not only decribes the check,
     * but does contain the information as well.
     *
     */
    private static class Entry
            implements Comparable
    {
        public String app;
        public String name;
        public int level;
        public String info;

        Entry( String app, String name, int level, String info )
        {
            this.app = app;
            this.name = name;
            this.level = level;
            this.info = info;
        }

        public int compareTo(Object obj)
        {
            if ( ! ( obj instanceof Entry ) )
                throw new RuntimeException();

            // Ordering uses the concatenated key, so "a"+"z" ("az") sorts before "b"+"a" ("ba").
            // Comparing with any other type throws.
            return (this.app + this.name).compareTo(((Entry)obj).app + ((Entry)obj).name);
        }

    }
    
    /**
     * Duration measurement for a check, with its description.
     *
     */
    private static class PerfMonEntry
            implements Comparable
    {
        public String app;
        public String name;
        public String comment;

        PerfMonEntry( String app, String name, String comment )
        {
            this.app = app;
            this.name = name;
            this.comment = comment;
        }

        public int compareTo(Object obj)
        {
            if ( ! ( obj instanceof PerfMonEntry ) )
                throw new RuntimeException();

            // Same ordering rule as Entry, on app and name only.
            return (this.app + this.name).compareTo(((PerfMonEntry)obj).app + ((PerfMonEntry)obj).name);
        }
        
        public void start()
        {
            this.startTime = System.currentTimeMillis();
        }
        
        public void stop()
        {
            this.stopTime = System.currentTimeMillis();
        }
        
        public long getDelta()
        {
            long delta = this.stopTime-this.startTime;
            // A monitor never stopped keeps stopTime 0, so start 1000 and stop 0 give -1000,
            // reported as -1.
            if ( delta < 0 )
                delta = -1;
            return delta;
        }
        
        private long startTime = 0;
        private long stopTime = 0;
        
    }


    /**
     * Una Mappa contenente i risultati dei controlli
     */
    private HashMap map = new HashMap();
    
    /**
     * Una Mappa contenente le misure di durate di esecuzioni
     */
    private HashMap perfMonMap = new HashMap();

    private static HashMap _map = new HashMap();
    private static HashMap _perfMonMap = new HashMap();

    private String actualDatabase = "unknown";

    private static Checker workflow = null;
    private static Checker scrittura = null;
    private static Checker docmgr = null;


    /**
     * Implementata da chi contribuisce ai controlli della configurazione;
     * doCheck riceve il CheckConfig da compilare.
     */
    public interface Checker
    {
        public abstract void doCheck( CheckConfig config );
    }

}
