/*
 * Builds one LDBRequest for each database operation, stamps it with the session login through
 * SetLogin, and queues it on Server with AddAction together with the caller's callback, which
 * later receives the LDBResult. OpenFile, ConnectRemote, ConnectRemoteLocal and CreateLocal create
 * Server and set Mode, so one of them has to run before any method that reads Server. Every
 * SetLogin call sends Url + Server.UrlReq, Filename, Path, Username, Password and an action label
 * with a step suffix. Most methods catch exceptions and pass a failure result to the same
 * callback. Add(LDictionary) is the only method that checks Mode, and in local mode it writes into
 * LDBL directly.
 */
package ldata.co.il.sensorstester.LDB;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The login fields below are shared state: every request builder reads them when it is called, so
 * changing Url, Filename, Path, Username or Password affects only requests built afterwards.
 */
public class LDatabaseTesterL implements Serializable {

    /**
     * Starts at MODE_LDB. Among the operations, only Add(LDictionary) branches on it; every other
     * operation sends its request to Server whatever the mode.
     */
    public int Mode = MODE_LDB;
    public LCallback OnLoginDlg;
    /**
     * Used as a small table with one row per pending callback and the fields "ID" and "Callback".
     * AddCallback fills it and GetCallback consumes it.
     */
    LDBLoc CallbackList = new LDBLoc();

    /**
     * Only CreateLocal assigns this. If Mode is set to MODE_LDBLOCAL through SetMode alone,
     * Add(LDictionary) hits a null here, and the catch reports that as a failure.
     */
    public LDBLoc LDBL;

    /**
     * Changes only the flag. It does not create Server or LDBL to match the new mode.
     */
    public void SetMode(int NewMode)
    {
        Mode = NewMode;
    }

    public final static int MODE_LDB = 0;
    public final static int MODE_LDBCROZON = 1;
    public final static int MODE_LDBREMOTE = 2;
    public final static int MODE_LDBLOCAL = 3;
    public final static int MODE_LDB_REMOTE_LOCAL = 4;

    /**
     * Stays null until a connect or create method runs. Before that, methods with a catch report
     * the NullPointerException through the callback, and methods without one throw it to the
     * caller.
     */
    public LDBServer Server;

    /**
     * Empty rather than null, so the concatenations and SetLogin calls always get strings.
     * OpenFile never sets Url, so its requests carry only Server.UrlReq.
     */
    public String Url = "", Filename = "", Password = "", Username = "", Path = "";

    /**
     * Each call adds a new row, even for an ID already present. Two rows with one ID make
     * GetCallback find two matches and return null.
     */
    void AddCallback(String ID, LCallback Callback)
    {
        LDictionary Ld = new LDictionary();
        Ld.Add("ID",ID);
        Ld.Add("Callback", Callback);
        CallbackList.AddLabel(Ld);
    }

    LCallback GetCallback(String ID)
    {
        LCallback Res = null;
        LDBResult lrt = CallbackList.Select(new LogicEntry("ID", LogicEntry.LOGIC_EQUALS, ID, LogicEntry.GLOBAL_AND), "");
        // Only an exact single match is used. With zero or several matches the result is null and
        // no row is removed.
        if(lrt.DataResult.size() == 1)
        {
            // Removing the row consumes the entry, so a second lookup for the same ID returns
            // null. The result list still holds the reference, so get(0) on the next line still
            // works.
            CallbackList.LData.remove(lrt.DataResult.get(0));
            Res = (LCallback)((LDictionary)lrt.DataResult.get(0)).GetValue("Callback");
        }
        return Res;
    }

    /**
     * Has no catch: an exception from a null Server or from AddAction reaches the caller instead
     * of the callback.
     */
    public void Defrag(LCallback Callback)
    {
        LDBRequest rq = new LDBRequest(LDBRequest.ACTION_DEFRAG);
        String ActionName = Server.GetActionLabel("Defrag");
        // With an action label L, the request carries "L.1", where the suffix numbers the step
        // within the action.
        rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
        Server.AddAction(ActionName, Callback, rq);
    }

    public void GetUsers(LCallback Callback)
    {
        String Label = "LDB.Password.*";
        String ActionName = Server.GetActionLabel("GetUsersLabels");
        LDBRequest rq = new LDBRequest(LDBRequest.ACTION_SELECT_LABELS,Label);
        rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
        // These requests are handed to the server along with the first request. The second request
        // carries the step suffix ".2" under the same action name. It keeps the users' pattern, so
        // when step 1 finds no user labels it selects none rather than every label.
        ArrayList PendingActions = new ArrayList();
        LDBRequest lrq1 = new LDBRequest(LDBRequest.ACTION_SELECT, Label, new LogicEntry(), "");
        lrq1.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 2);
        PendingActions.add(lrq1);
        // This overload queues the step-1 request and hands the server the list of later steps
        // under the same action name.
        Server.AddAction(ActionName, Callback, rq, PendingActions);
    }

    /**
     * Takes a label-step result, selects the rows under the returned labels, and looks up the
     * stored callback by the result's ID. A missing or duplicated ID yields a null callback, which
     * is queued as is.
     */
    void GetUsersLabels(LDBResult lrt)
    {
        String ActionName = Server.GetActionLabel("GetUsersLData");
        // DataResult, the labels returned by the earlier step, becomes the label list of this
        // select, with an empty LogicEntry as the condition.
        LDBRequest rq = new LDBRequest(LDBRequest.ACTION_SELECT,lrt.DataResult,new LogicEntry(),"");
        rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
        LCallback Callback = GetCallback(lrt.ID);
        Server.AddAction(ActionName, Callback, rq);
    }

    void GetUsersLData(LDBResult lrt)
    {

    }

    public void Join(ArrayList LData,String OnField1, String OnField2, String FieldToCopy,ArrayList FieldsToCopy, LCallback Callback)
    {
        try {
            String ActionLabel = Server.GetActionLabel("Join");
            LDBRequest lrq;
            lrq = new LDBRequest(LDBRequest.ACTION_JOIN,LData,OnField1,OnField2,FieldToCopy,FieldsToCopy);
            lrq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionLabel + "." + 1);
            Server.AddAction(ActionLabel, Callback, lrq);
        }
        catch (Exception exc)
        {
            // The failure path used by every method with a catch: the callback gets RESULT_FAILURE
            // with exc.toString() as Message, on the calling thread and before the method returns.
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    // The login sent with this request is the session's; the new user's name and password go in
    // the request itself
    public void AddUser(String Username, String Password, boolean Add, boolean Select, boolean Update, boolean Delete, boolean Alter, boolean ViewUsers, LCallback Callback)
    {
        String ActionName = Server.GetActionLabel("AddUser");
        // The constructor receives the flags in the order Select, Add, Update, Alter, ViewUsers,
        // Delete, not in the parameter order. If either signature changes, keep this mapping
        // aligned.
        LDBRequest rq = new LDBRequest(LDBRequest.ACTION_ADD_USER,Username,Password, Select,Add,Update,Alter,ViewUsers,Delete);
        // The parameters shadow the fields, so this. is what sends the session login instead of
        // the new user's credentials.
        rq.SetLogin(Url + Server.UrlReq, Filename, Path, this.Username, this.Password, ActionName + "." + 1);
        Server.AddAction(ActionName, Callback, rq);
    }

    // The login sent with this request uses the given user's current credentials
    public void UpdateUserData(String User, String Pass,String NewUser, String NewPass,boolean Add, boolean Select, boolean Update, boolean Delete, boolean Alter, boolean ViewUsers, LCallback Callback)
    {
        String ActionName = Server.GetActionLabel("UpdateUserData");
        // The flags are passed in the same reordered sequence as in AddUser.
        LDBRequest rq = new LDBRequest(LDBRequest.ACTION_UPDATE_USER_DATA,User,Pass,NewUser, NewPass,Select,Add,Update,Alter,ViewUsers,Delete);
        rq.SetLogin(Url + Server.UrlReq, Filename, Path, User, Pass, ActionName + "." + 1);
        Server.AddAction(ActionName, Callback, rq);
    }

    public void Add(ArrayList LData,LCallback Callback)
    {
        try {
            String ActionName = Server.GetActionLabel("Add");
            // ACTION_ADD_LABELS handles a list, and the single-row overload below uses
            // ACTION_ADD_LABEL.
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_ADD_LABELS, LData);
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void Add(LDictionary Ld, LCallback Callback)
    {
        try {
            // Four of the five modes go through the server. Any Mode value outside 0 to 4 matches
            // neither branch, so nothing is stored and the callback is never invoked.
            if(Mode == MODE_LDB || Mode == MODE_LDBCROZON || Mode == MODE_LDBREMOTE || Mode == MODE_LDB_REMOTE_LOCAL) {
                String ActionName = Server.GetActionLabel("Add");
                LDBRequest rq = new LDBRequest(LDBRequest.ACTION_ADD_LABEL, Ld);
                rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
                Server.AddAction(ActionName, Callback, rq);
            }
            else if(Mode == MODE_LDBLOCAL)
            {
                // Writes synchronously into the in-memory store, and the callback runs before Add
                // returns.
                LDBL.AddLabel(Ld);
                LDBResult lrt = new LDBResult();
                lrt.Result = LDBResult.RESULT_SUCCESS;
                Callback.SetLRT(lrt);
                Callback.call();
            }
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void CreateLocal(LCallback Callback)
    {
        // Replaces any earlier Server and local store, so rows added in a previous local session
        // are dropped.
        Server = new LDBServer();
        LDBL = new LDBLoc();
        LDBResult Result = new LDBResult();
        Result.Result = LDBResult.RESULT_SUCCESS;
        // The in-memory store needs no login: the callback gets Result 1 at once.
        Mode = MODE_LDBLOCAL;
        Callback.SetLRT(Result);
        Callback.call();
    }

    public void Delete(LDictionary Ld,LCallback Callback)
    {
        ArrayList Labels = new ArrayList();
        // Deletes by the row's Name only, wrapped in a one-item list for Delete(ArrayList).
        Labels.add(Ld.Name);
        Delete(Labels,Callback);
    }

    public void Delete(String Labels, LCallback Callback)
    {
        try {
            String ActionName = Server.GetActionLabel("Delete");
            // Uses the String constructor, so the whole string goes to the request as one value.
            // The list overload passes separate names, and both share the action label "Delete".
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_DELETE, Labels);
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void ProcessRequest(LDBRequest rq,LCallback Callback)
    {
        try {
            // The action code is appended to the label base, so requests of different kinds get
            // distinct labels. Any login already on rq is overwritten.
            String ActionName = Server.GetActionLabel("ProcessRequest" + rq.Action);
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void Update(LDictionary Ld,LCallback Callback)
    {
        ArrayList NewLData = new ArrayList();
        // Wraps the row in a one-item list so single and batch updates share one request path.
        NewLData.add(Ld);
        Update(NewLData,Callback);
    }

    public void Update(ArrayList NewLData,LCallback Callback)
    {
        try {
            String ActionName = Server.GetActionLabel("Update");
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_UPDATE, NewLData);
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void DeleteLData(ArrayList LData, LCallback Callback)
    {
        ArrayList Labels = new ArrayList();
        // One-based loop read at i-1: a list of 3 reads indices 0, 1 and 2. An empty list still
        // queues a delete request with no labels.
        for(int i=1;i<=LData.size();i++)
        {
            // Elements must be LDictionary. A ClassCastException here is thrown outside any catch
            // and reaches the caller.
            Labels.add(((LDictionary)LData.get(i-1)).Name);
        }
        Delete(Labels,Callback);
    }

    public void Delete(ArrayList Labels, LCallback Callback)
    {
        try {
            String ActionName = Server.GetActionLabel("Delete");
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_DELETE, Labels);
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void Alter(ArrayList NewLabelData,LCallback Callback)
    {
        try {
            String ActionName = Server.GetActionLabel("Alter");
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_ALTER, NewLabelData);
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void Alter(LDictionary Ld, LCallback Callback)
    {
        try {
            String ActionName = Server.GetActionLabel("Alter");
            // Wraps the row in a list so the same ACTION_ALTER request form as the batch overload
            // is used.
            ArrayList alLData = new ArrayList();
            alLData.add(Ld);
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_ALTER, alLData);
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void Select(LDBRequest rq2, LCallback Callback)
    {
        try {
            String ActionName = Server.GetActionLabel("Select");
            // The request is built by the caller, and only its login and label are set here,
            // replacing any earlier values.
            rq2.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq2);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void OpenFile(Context context, String Filename, boolean Create,String User, String Pass, LCallback Callback)
    {
        // Kept for SetLogin, which stamps every later request with them.
        this.Filename = Filename;
        Username = User;
        Password = Pass;
        // Server gets the Android context, the file name and the create flag. This method has no
        // catch, so constructor exceptions reach the caller.
        Server = new LDBServer(context, Filename, Create,User,Pass);
        Mode = MODE_LDB;
        // The login fields and Mode are assigned before TryLogin, so any request issued from the
        // login callback already carries them.
        Server.TryLogin(Callback);
    }

    public void GetLabelData(String id, LCallback Callback)
    {
        try {
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_GET_LABEL_DATA, id);
            String ActionName = Server.GetActionLabel("GetLabelData");
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void GetLabelsData(ArrayList Labels,String OrderBy, LCallback Callback)
    {
        try {
            // OrderBy is passed through to the request as given, so its meaning is up to the
            // request handler.
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_GET_LABELS_DATA, Labels, OrderBy);
            String ActionName = Server.GetActionLabel("GetLabelsData");
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void SelectByLabel(String Like, String OrderBy, int MaxCount, LCallback Callback)
    {
        try {
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_SELECT_BY_LABEL, Like, OrderBy);
            // MaxCount is set after construction because the constructor takes no count. The
            // action label below is "SelectByLabels", not the method name.
            rq.MaxCount = MaxCount;
            String ActionName = Server.GetActionLabel("SelectByLabels");
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    /**
     * Unlike SelectByLabelLogic, this has no catch, so exceptions reach the caller rather than the
     * callback.
     */
    public void SelectLabelsLogic(String Like, String OrderBy, LogicEntry Logic, int MaxCount, LCallback Callback)
    {
        LDBRequest rq = new LDBRequest(LDBRequest.ACTION_SELECT_LABELS_LOGIC, Like, OrderBy, Logic);
        rq.MaxCount = MaxCount;
        String ActionName = Server.GetActionLabel("SelectLabelsLogic");
        rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
        Server.AddAction(ActionName, Callback, rq);

    }

    public void SelectByLabelLogic(String Like, String OrderBy, LogicEntry Logic, int MaxCount, LCallback Callback)
    {
        try {
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_SELECT_BY_LABEL_LOGIC, Like, OrderBy, Logic);
            rq.MaxCount = MaxCount;
            String ActionName = Server.GetActionLabel("SelectByLabelsLogic");
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void ConnectRemoteLocal(String Address, String DatabaseName, LCallback Callback)
    {
        try {
            // With "host" and "db" the result is "host/db". Username, Password, Filename and Path
            // are left unchanged, so requests carry whatever values an earlier connect left.
            Url = Address + "/" + DatabaseName;
            Server = new LDBServer(Url);
            Server.TryLogin(Callback);
            // Mode changes after TryLogin returns. A callback that runs inside TryLogin still sees
            // the previous mode.
            Mode = MODE_LDB_REMOTE_LOCAL;
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void ConnectRemoteLocal(String Address, LCallback Callback)
    {
        try {
            // Same as the overload above, but the page name is fixed instead of built from a
            // database name.
            Url = Address + "/LDatabaseRemote.aspx";
            Server = new LDBServer(Url);
            Server.TryLogin(Callback);
            Mode = MODE_LDB_REMOTE_LOCAL;
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void ConnectRemote(String Address, String DatabaseName, String Pathr, String User, String Pass, LCallback Callback)
    {
        // Fills in the default request page name and delegates.
        ConnectRemote(Address, DatabaseName, Pathr, "LDatabaseRemote.aspx", User, Pass, Callback);
    }

    public void ConnectRemote(String Address, String DatabaseName, String Pathr, String ReqLName, String User, String Pass, LCallback Callback)
    {
        try {
            Username = User;
            Password = Pass;
            Filename = DatabaseName;
            Path = Pathr;
            // Requests later send Url + Server.UrlReq, so this base holds the address and page
            // name only.
            Url = Address + "/" + ReqLName;
            Server = new LDBServer(Url, DatabaseName, Pathr, User, Pass);
            Server.TryLogin(Callback);
            // Set after TryLogin, as in ConnectRemoteLocal. The login fields above are stored
            // first, so requests built inside the callback use them.
            Mode = MODE_LDBREMOTE;
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void RunMultiple(ArrayList Rqs,LCallback Callback)
    {
        String PrefixLabel = Server.GetActionLabel("Multiple");
        // Each request gets its own step under one prefix: three requests P become "P.1", "P.2"
        // and "P.3", all queued with the single callback. Items that are not LDBRequest throw a
        // ClassCastException with no catch.
        for(int i=1;i<=Rqs.size();i++) {
            ((LDBRequest)Rqs.get(i-1)).SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, PrefixLabel + "." + i);
        }
        Server.AddAction(PrefixLabel,Callback,Rqs);

    }

    public void SelectByLabelLogicDelete(String Like, String OrderBy, LogicEntry Logic, LCallback Callback)
    {
        try {
            // Unlike the select variants, the two delete variants here set no MaxCount. They
            // differ from each other only in action code and label.
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_SELECT_BY_LABEL_LOGIC_DELETE, Like, OrderBy, Logic);
            String ActionName = Server.GetActionLabel("SelectByLabelsLogicDelete");
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void SelectByLabelLogicAndDelete(String Like, String OrderBy, LogicEntry Logic, LCallback Callback)
    {
        try {
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_SELECT_BY_LABEL_LOGIC_AND_DELETE, Like, OrderBy, Logic);
            String ActionName = Server.GetActionLabel("SelectByLabelsLogicAndDelete");
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void SelectLabelsByID(String id, LCallback Callback)
    {
        try {
            // Sends the id as the single argument of an ACTION_SELECT_LABELS_FROM_ID request.
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_SELECT_LABELS_FROM_ID, id);
            String ActionName = Server.GetActionLabel("SelectLabelsByID");
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void SelectLabels(String Search, String OrderBy, LCallback Callback)
    {
        try {
            // Search and OrderBy go to the request unchanged. No MaxCount is set.
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_SELECT_LABELS, Search, OrderBy);
            String ActionName = Server.GetActionLabel("SelectLabels");
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public void GetTime(LCallback Callback)
    {
        try {
            // The request carries no arguments besides the login and label.
            LDBRequest rq = new LDBRequest(LDBRequest.ACTION_GET_TIME);
            String ActionName = Server.GetActionLabel("GetTime");
            rq.SetLogin(Url + Server.UrlReq, Filename, Path, Username, Password, ActionName + "." + 1);
            Server.AddAction(ActionName, Callback, rq);
        }
        catch (Exception exc)
        {
            LDBResult Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Callback.SetLRT(Result);
            Callback.call();
        }
    }

    public String GetNextID()
    {
        // Delegates to the static LDB4.GetNextID and reads no field, so it works before any
        // connect call.
        return LDB4.GetNextID();
    }

}
