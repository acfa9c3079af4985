/*
 * Runs requests against either a remote server at Url or a local LDB44 database, and delivers
 * their results to callbacks. Callers register an action: its requests go into the Requests queue,
 * and the action goes into Actions with its callback, expected result count and any chained
 * requests. A PostTask drains the queue, posting each request or, in local mode, performing it and
 * storing the result in Rt. A GetLRTTask fetches remote results into Rt and hands each action
 * whose results are all present to its callback, while a TimeoutTask fails actions older than
 * their callback's timeout. The task run methods synchronize on this server, as do AddAction and
 * AddRt.
 */
package ldata.co.il.sensorstester.LDB;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LDBServer
{  
        /**
         * Used only by TryLogin in local mode to open the LDB44 database.
         */
        Context context;
    public int Timeout = 135;
    /**
     * Running totals: Sent adds the byte size of each serialized request or poll, and Received
     * adds the integer in each successful poll's Message.
     */
    public double Sent,Received;
    LDBLoc Time= new LDBLoc();          
    /**
     * Read by PostLoop, GetLRTTask and TryLogin to choose between the remote server and the local
     * database; each constructor sets it.
     */
    public int Mode = MODE_LDB;
    public static final int MODE_REMOTE = 1;
    public static final int MODE_LDB = 2;
    public static final int MODE_REMOTE_LOCAL = 3;
    /**
     * Both are appended to Url: UrlReq for the login post, UrlGet for result polls.
     */
    public String UrlReq ="?Action=ProcessRequest";
    public String UrlGet="?Action=GetLRT";
    public LCallback ActionLogin;
    /**
     * Drives GetLRTTask polling; each timer-driven pass schedules its successor one second later.
     */
    Timer timer;    
    public LDB44 LDB;
    boolean login;
    /**
     * Remote mode: result polling starts after one second and the timeout check after four.
     */
    public LDBServer(String Url,String Filename, String Filepath,String Username,String Password)
    {
        login = false;
        this.Url = Url;
        this.DataFilename = Filename;
        this.Filepath = Filepath;
        this.Username = Username;
        this.Password = Password;
        this.ClientID = LDB4.GetNextID();        
        this.SetTimer();       
        SetTimer3();
        Mode = MODE_REMOTE;
    }
    /**
     * Local mode with a database created at once. No timers run, so results arrive only through
     * the passes that PostLoop runs inline.
     */
    public LDBServer()
    {
        login = false;
        LDB = new LDB44();
        Mode = MODE_LDB;
    }
    /**
     * Local mode whose database is opened later by TryLogin; no timers are started.
     */
    public LDBServer(Context context,String Filename,boolean Recreate,String Username,String Password)
    {
        login = false;
        this.DataFilename=Filename;
        this.Username=Username;
        this.Password=Password;
        this.ClientID = LDB4.GetNextID();        
        this.Recreate=Recreate;
        this.context = context;
        Mode = MODE_LDB;
    }
    public boolean Login(){ return login; }
    /**
     * Remote-local mode with only the server URL: the timeout check starts after four seconds and
     * polling after one.
     */
    public LDBServer(String Url)
    {
        this.Url = Url;   
        this.ClientID = LDB4.GetNextID(); 
        SetTimer3();
        Mode = MODE_REMOTE_LOCAL;
        SetTimer();
    }
    /**
     * Schedules one unlocked polling pass after 1000 ms; that pass reschedules itself from its
     * finally block, which keeps polling alive.
     */
    void SetTimer()
    {
        timer = new Timer();
        timer.schedule(new GetLRTTask(true,Lock),1000);
    }
    public void AddAction(String BaseLabel, LCallback Callback,LDBRequest req)
    {
        ArrayList<LDBRequest> reqs=new ArrayList<LDBRequest>();
        this.AddAction(BaseLabel,Callback,req,reqs);
    }

    /**
     * Removes and returns the callback stored under id in CallbackList. It returns null unless
     * exactly one entry matches, so duplicate entries are left in place.
     */
    LCallback GetCallback(String id)
    {
        ArrayList rt = CallbackList.Select(new LogicEntry("ID",LogicEntry.LOGIC_EQUALS,id,LogicEntry.GLOBAL_AND),"").DataResult;                    
        if(rt.size() == 1)
        {
            CallbackList.LData.remove(rt.get(0));
            return (LCallback)((LDictionary)rt.get(0)).GetValue("Callback");
        }
        return null;
    }
    /**
     * Queues Req under its own ID and records the action under BaseLabel with Num 1, so a single
     * result completes it. Pending holds requests to run one after another, each fed the previous
     * result. The queue is drained inline before returning, so in local mode the request has
     * already been performed when this returns.
     */
    public synchronized void AddAction(String BaseLabel, LCallback Callback,LDBRequest Req,ArrayList Pending)
    {
        AddRequest(Req.ID,Req);
        LDTime tim = new LDTime();
        LDictionary ldata = new LDictionary(BaseLabel);
        ldata.Add("ID",BaseLabel);
        ldata.Add("Num",1);
        ldata.Add("Callback", Callback);
        ldata.Add("Pending", Pending);
        // Stored in seconds since the LDTime reference; TimeoutTask measures the action's age from
        // it.
        ldata.Add("Date", tim.ToSecondUnits(Calendar.getInstance().getTimeInMillis()));
        Actions.AddLabel(ldata);    
        PostTask tt = new PostTask(false,Requests, Lock);
        tt.PostLoop();
    }    
    /**
     * Batch form: every request is queued now and Num is their count, so three requests give Num
     * 3. The callback fires once Rt holds that many results under BaseLabel, and receives them
     * together through SetData.
     */
    public synchronized void AddAction(String BaseLabel,LCallback Callback,ArrayList ReqList)
    {
        ArrayList<LDBRequest> ll=new ArrayList<LDBRequest>();   
        for(int i=1;i<ReqList.size()+1;i++){
            AddRequest(((LDBRequest)ReqList.get(i-1)).ID,(LDBRequest)ReqList.get(i-1));
        }
        LDictionary ldata = new LDictionary(BaseLabel);
        ldata.Add("ID",BaseLabel);
        ldata.Add("Num",ReqList.size());
        ldata.Add("Callback", Callback);
        ldata.Add("Pending", new ArrayList());
        ldata.Add("Date", new LDTime().ToSecondUnits(Calendar.getInstance().getTimeInMillis()));
        Actions.AddLabel(ldata);             
        PostTask tt = new PostTask(false,Requests, Lock);
        tt.PostLoop();
    }
    /**
     * Stores the request with its enqueue time; PostLoop always takes entries from the front.
     */
    public void AddRequest(String Label, LDBRequest req)
    {
        LDictionary ldata = new LDictionary(Label);
        LDTime tim = new LDTime();
        Calendar cl = Calendar.getInstance();
        ldata.Add("Req", req);
        ldata.Add("Date", tim.ToSecondUnits(cl.getTimeInMillis()));
        Requests.AddLabel(ldata);
    }
    public void GetData(LCallback callback)
    {
        // Posts the same label pattern the polling task sends, but hands the reply straight to
        // callback without storing anything in Rt.
        this.GetRemoteLRT(ClientID + ".*.*.*",Url + UrlGet, callback);
    }
    /**
     * Serializes req with ToStr, adds the byte count to Sent and posts the bytes to the request's
     * own Url; the reply is not stored here.
     */
    public void PostRequest(LDBRequest req,LCallback callback)
    {
        LDBResult lrt=new LDBResult(); 
        try
        {
            LStringParser parser = new LStringParser();
            ByteArrayOutputStream ms = new ByteArrayOutputStream();
            LReaderWriter writer=new LReaderWriter(ms);  
            req.ToStr(writer);
            byte[] aa = ms.toByteArray();       
            Sent = Sent + aa.length;   
            parser.PostRequest(req.Url, aa, new LCallback(){
                public LDBResult call(){ 
                    return LRT;
                }                
            });        
        }
        catch (Exception ex)
        {
        }
    }     
    /**
     * In the remote modes, queues a login request whose ID is the action label plus .1, so its
     * result completes that action. In local mode, opens the database on this thread and calls
     * LoginResult with RESULT_SUCCESS or RESULT_NO_LOGIN before returning.
     */
    public void TryLogin(LCallback LoginResult){
        if(this.Mode == this.MODE_REMOTE || this.Mode == this.MODE_REMOTE_LOCAL)
        {
            LDBRequest req = new LDBRequest(LDBRequest.ACTION_LOGIN);            
            String LoginID = LDB4.GetNextID();
            String Label= GetActionLabel("Login");         
            req.SetLogin(Url+ UrlReq,DataFilename,Filepath,Username,Password,Label+".1");          
            AddAction(Label, LoginResult, req);            
        }
        else
        {
            this.LDB = new LDB44(context,DataFilename, Recreate, Username, Password);
            if(LDB.IsLoggedIn())
            {
                LDBResult rt = new LDBResult();
                rt.Result = LDBResult.RESULT_SUCCESS;    
                LoginResult.SetLRT(rt);
                LoginResult.call();
            }
            else
            {
                LDBResult rt = new LDBResult();
                rt.Result = LDBResult.RESULT_NO_LOGIN;
                LoginResult.SetLRT(rt);
                LoginResult.call();
            }
            return;        
        }         
    }    

    /**
     * Runs one polling and matching pass on the calling thread; its Timer flag is false, so
     * nothing is rescheduled.
     */
    public void GetLRT()
    {
        GetLRTTask gt = new GetLRTTask(false,Lock);
        gt.run();
    }
    
    /**
     * Results are named by their ID, which must begin with the owning action's label and a dot for
     * GetLRTTask to match them.
     */
    synchronized void AddRt(LDBResult lrt)
    {   
        Calendar cl = Calendar.getInstance();
        LDTime tim = new LDTime();
        LDictionary ldata = new LDictionary(lrt.ID);
        ldata.Add("LRT", lrt);
        ldata.Add("Date", tim.ToSecondUnits(cl.getTimeInMillis()));
        Rt.AddLabel(ldata);
    } 
    void SetTimer2()
    {
        // Schedules a timer-driven PostTask after 500 ms, which PostLoop then reschedules on
        // timer2 every 1000 ms. timer2 must therefore exist before any PostTask created with Timer
        // true runs.
        timer2 = new Timer();
        timer2.schedule(new PostTask(true,Requests,Lock),500);
    }
    /**
     * Set at the start of each polling pass and cleared only when a timer-driven pass finishes.
     */
    boolean GettingLRT = false;
    Timer timer2,timer3;
    /**
     * A Boolean handed to new tasks as their starting lock. Each task class declares its own Lock
     * field, so assignments inside the tasks change those fields and leave this one false.
     */
    Object Lock = false;
    void SetTimer3()
    {
        // Each TimeoutTask reschedules itself when done, so the check repeats about every four
        // seconds.
        timer3 = new Timer();
        timer3.schedule(new TimeoutTask(),4000);
    }
    class TimeoutTask extends TimerTask
    {
        public void run(){ synchronized(LDBServer.this){
            LDTime tim = new LDTime();
            ArrayList ll= new ArrayList();
            for(int i=1;i<Actions.LData.size()+1;i++){
                // Age in seconds: an action dated 100.0 and checked at 240.5 has d = 140.5, which
                // fails it if its callback's Timeout is 135.
                double d  = tim.ToSecondUnits(Calendar.getInstance().getTimeInMillis()) -((double)((LDictionary)Actions.LData.get(i-1)).GetValue("Date"));
                if(d > ((LCallback)((LDictionary)Actions.LData.get(i-1)).GetValue("Callback")).Timeout)
                {               
                    LDBResult lrt = new LDBResult(LDBResult.RESULT_TIMEOUT);
                    lrt.Message = "" + d;
                    ((LCallback)((LDictionary)Actions.LData.get(i-1)).GetValue("Callback")).SetLRT(lrt);
                    ((LCallback)((LDictionary)Actions.LData.get(i-1)).GetValue("Callback")).call();
                    // Names are collected and deleted after the loop so that removals do not shift
                    // the indices still being read.
                    ll.add(((LDictionary)Actions.LData.get(i-1)).Name);                       
                }
            }
            Actions.DeleteFromDataStream(ll);  
            SetTimer3();
        }}
    }
    /**
     * Get Label for an action which might do more than one call function
     * The label of the first request should be BaseLabel+".1"
     * @param Name
     * @return 
     */
    public  String GetActionLabel(String Name){ return ClientID + "."+LDB4.GetNextID()+"." + Name; }
    /**
     * Drains the Requests queue. Created with Timer false it runs once; with Timer true it keeps
     * rescheduling itself on timer2.
     */
    public class PostTask extends TimerTask
    {
        boolean Timer=true;
        LDBLoc Requests;
        Object Lock;
        public PostTask(boolean Timer, LDBLoc Requests,Object Lock)
        {
            this.Timer = Timer;
            this.Requests = Requests;
            this.Lock = Lock;
        }
        public void run(){ synchronized(LDBServer.this){ PostLoop(); } }
        void PostLoop()
        {
            // Passes, AddAction and AddRt run one at a time under the server's monitor; Lock is
            // this task's own flag, and in MODE_LDB a set one skips this pass.
            if((boolean)Lock == true && Mode == MODE_LDB) return;
            Lock=true;
            // Runs every queued request, so a batch is posted or performed in one call.
            while(Requests.LData.size() > 0)
            {
                // Takes and removes the head entry each time, so requests leave the queue in the
                // order they were added.
                LDBRequest req = (LDBRequest)((LDictionary)Requests.LData.get(0)).GetValue("Req");
                Requests.LData.remove(0);
                if(Mode == MODE_REMOTE)
                {
                    PostRequest(req,new LCallback(){
                        public LDBResult call()
                        { 
                            return null; 
                        }                    
                    });               
                }
                else if(Mode == MODE_LDB)
                {
                    // Local mode performs the request synchronously and stores its result in Rt.
                    // Lock is reset before each of the three inline polling passes, so every pass
                    // starts unlocked and can settle actions at once.
                    LDBResult lrt = req.PerformAction(LDB); 
                    AddRt(lrt);
                    for(int i=1;i<4;i++)
                    {
                        Lock = false;
                        GetLRTTask gg = new GetLRTTask(false,Lock);
                        gg.run();
                    }
                }
                else if(Mode == MODE_REMOTE_LOCAL)
                {  
                    Posting = false;
                    PostRequest(req,new LCallback(){
                        public LDBResult call()
                        { 
                            return null; 
                        }                     
                    });                
                }
            }
            Posting = false;
            Lock = false;
            // Passes this task's Lock, just cleared to false, so the next timer pass starts
            // unlocked.
            if(Timer == true)timer2.schedule(new PostTask(Timer,Requests,Lock), 1000);
        }
    }
    boolean Posting = false;   
    /**
     * A pass whose Lock is already true returns at once; otherwise it fetches remote results and
     * then settles complete actions.
     */
    public class GetLRTTask extends TimerTask
    {
        public boolean Timer=true;
        Object Lock;
        public GetLRTTask(boolean Timer,Object Lock)
        {
            this.Lock = Lock;
            this.Timer = Timer; 
        }
        public void run(){ synchronized(LDBServer.this){ GetLRTLoop(); } }
        void GetLRTLoop()
        {
            try
            {
                if((boolean)Lock == true)return;
                Lock = true;
                GettingLRT = true;
                // The remote modes send the poll; its callback clears this task's Lock and stores
                // in Rt each returned result other than RESULT_NO_RESULT. Local mode has nothing
                // to fetch and only matches results already stored.
                if(Mode == MODE_REMOTE || Mode == MODE_REMOTE_LOCAL)
                {
                    GetRemoteLRT(ClientID+".*.*.*",Url + UrlGet,new LCallback(){
                        public LDBResult call()
                        {
                            GetLRTTask.this.Lock = false;
                            ArrayList ll = LRT.DataResult;
                            if(LRT.Result == LDBResult.RESULT_SUCCESS)
                            {
                                Received += Integer.parseInt(LRT.Message);
                                for(int i=1;i<ll.size()+1;i++)
                                {
                                    if((int)((LDictionary)ll.get(i-1)).GetValue("Result") != LDBResult.RESULT_NO_RESULT){
                                    }
                                } 
                                for(int i=1;i<ll.size()+1;i++)
                                {
                                    LDTime tt = new LDTime();                            
                                    // Each row is a dictionary unpacked by FromSingle, so its ID
                                    // decides which action the result belongs to.
                                    LDBResult lrt = new LDBResult((LDictionary)ll.get(i-1));       
                                    if(lrt.Result != LDBResult.RESULT_NO_RESULT)
                                    {
                                        AddRt(lrt);                                
                                    }            
                                }                                        
                            }           
                            return LRT;
                        }
                    });
                }
                else
                {
                    Lock = false;
                }
                for(int i=1;i<Actions.LData.size()+1;i++)
                {
                    // Results named with the action label, a dot and any suffix are collected
                    // oldest first. The action is complete only when their count equals Num, so a
                    // two-request batch with one result keeps waiting.
                    ArrayList ll = Rt.Select(((LDictionary)Actions.LData.get(i-1)).Name + ".*","Date ASC").DataResult;
                    if(ll.size() == (int)((LDictionary)Actions.LData.get(i-1)).GetValue("Num"))
                    {
                        // A batch action hands all its results to the callback together and
                        // removes them from Rt and itself from Actions.
                        if((int)((LDictionary)Actions.LData.get(i-1)).GetValue("Num") != 1)
                        {                               
                            LCallback cc = (LCallback)((LDictionary)Actions.LData.get(i-1)).GetValue("Callback");                        
                            // Removing the action and stepping i back keeps the loop on the entry
                            // that slid into this index: with actions A and B, removing A at index
                            // 0 makes the next iteration read B, now at index 0.
                            Actions.LData.remove(i-1);
                            i--;
                            ArrayList fff= new ArrayList();    
                            for(int ii=1;ii<ll.size()+1;ii++)
                            {
                                fff.add(((LDictionary)ll.get(ii-1)).GetValue("LRT"));
                                Rt.LData.remove(((LDictionary)ll.get(ii-1)));
                            }                             
                            cc.SetData(fff);
                            cc.call();
                        }
                        else
                        {
                            LCallback cc =(LCallback) ((LDictionary)Actions.LData.get(i-1)).GetValue("Callback");
                            ArrayList Pending = (ArrayList)((LDictionary)Actions.LData.get(i-1)).GetValue("Pending");
                            // For a chain, the next pending request takes the result data as
                            // input, with the values of the label lists in it as its labels, and
                            // replaces the current action under the same action ID.
                            if(Pending.size() > 0)
                            {
                                LDBRequest rr = (LDBRequest)Pending.get(0);
                                rr.LDatas = ((LDBResult)((LDictionary)ll.get(0)).GetValue("LRT")).DataResult;
                                for(int ii=1;ii<rr.LDatas.size()+1;ii++){ rr.Labels.addAll(((LDictionary)rr.LDatas.get(ii-1)).Values);}
                                Pending.remove(0);
                                Rt.LData.remove(((LDictionary)ll.get(0)));
                                String ActionID = (String)((LDictionary)Actions.LData.get(i-1)).GetValue("ID");
                                Actions.LData.remove(i-1);
                                i--;
                                // Re-registers under the same action ID with a fresh Date and Num
                                // 1, so the timeout restarts for each chain step; this also drains
                                // the queue again inline.
                                AddAction(ActionID,cc,rr,Pending);
                            }
                            else
                            {
                                ArrayList aa =new ArrayList();
                                aa.add(((LDictionary)Actions.LData.get(i-1)).Name);
                                // Final step: the action is deleted, and its single result is
                                // removed from Rt and passed to the callback with SetLRT.
                                Actions.DeleteFromDataStream(aa);
                                LDictionary ldata = (LDictionary)ll.get(0);
                                Rt.LData.remove(ldata);
                                cc.SetLRT((LDBResult)ldata.GetValue("LRT"));
                                cc.call();
                            }
                        }
                    }  
                }   
            }
            catch (Exception ex)
            {
                ex.getStackTrace();
                // On any error the pass stops matching, but the finally block still schedules the
                // next timer pass.
                Lock = false;
                return;
            }
            finally
            {
                // Each polling task schedules exactly one unlocked successor, whatever the answer.
                if(Timer == true)
                {
                    // The successor starts unlocked whatever this pass's Lock holds.
                    timer.schedule(new GetLRTTask(true,false),1000); 
                    GettingLRT = false; 
                }            
                Lock = false;
            }
            Lock = false;            
        }
    };
    /**
     * Prefix of every action label and of the poll pattern; the constructors with parameters
     * replace this initial value with a fresh ID.
     */
    public String ClientID = LDB4.GetNextID();
    boolean Sending = false;
    /**
     * Sending turns away calls made while a post is in progress, and their callback is not called
     * here. It is cleared once PostRequest returns or throws.
     */
    public void GetRemoteLRT(String Label,String Url, LCallback callback)
    {      
        if(Sending == false)
        {
            Sending = true;
            LDBResult lrt=new LDBResult(); 
            try
            {
                LStringParser parser = new LStringParser();
                ByteArrayOutputStream ms = new ByteArrayOutputStream();                
                LReaderWriter writer = new LReaderWriter(ms);
                // The request body is just the label pattern written by LReaderWriter; its byte
                // count is added to Sent.
                writer.WriteString(Label);
                byte[] aa = ms.toByteArray();       
                Sent = Sent + aa.length;   
                parser.PostRequest(Url, aa, callback);            
                Sending = false;                
            } 
            catch (Exception ex)
            {
                lrt.Result = LDBResult.RESULT_FAILURE;
                lrt.Message = ex.toString();
                ArrayList ll = new ArrayList();
                ll.add(lrt);
                Sending = false;
            }
        }
    }   
    /**
     * Rt holds results by request ID, Actions holds the registered actions by base label, Requests
     * is the queue PostLoop drains, and CallbackList holds the entries GetCallback looks up by ID.
     */
    LDBLoc Rt = new LDBLoc();
    LDBLoc Actions = new LDBLoc();
    LDBLoc Requests = new LDBLoc(); 
    LDBLoc Tandem = new LDBLoc();
    LDBLoc CallbackList = new LDBLoc();
    String Url = "";
    String Filepath = "";
    boolean Recreate;
    boolean AllowAdd,AllowUpdate, AllowDelete,AllowAlter,AllowSelect,AllowViewUsers;    
    String Username = "",Password = "",DataFilename = "";
    int Index=-1; 
    
}
