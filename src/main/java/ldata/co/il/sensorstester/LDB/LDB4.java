/*
 * Keeps labeled records in two files derived from one base name. The data file holds each record
 * as its label, a parameter count and name/value pairs, appended at the end. The map file holds
 * label/offset pairs that point at those records. Label lookups scan the map, GetLabelData and
 * GetLabelsData seek the data file at a mapped offset, and the Select family filters the results
 * with LogicEntry conditions and orders them through LSort. Updates and deletes rewrite the whole
 * data file through the temporary file and rebuild the map to the new offsets. User records live
 * under "LDB.Password.<ID>" labels, and CheckLogin copies one user's rights into flags that each
 * guarded method reads first.
 */
package ldata.co.il.sensorstester.LDB;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;

/**
 * One instance holds one open store and one logged-in user at a time. The file names, the
 * permission flags and the current user's Username, Password and Index are all fields, so a
 * CheckLogin call anywhere, including the one inside CreateNewUser, changes what every later call
 * on the instance may do.
 */
public class LDB4
{
    /**
     * Passed as MaxCount to mean no limit; each limit check tests MaxCount != MAX_COUNT_ALL before
     * it counts anything.
     */
    public static final int MAX_COUNT_ALL = -1;
    /**
     * Shared by all instances; only GetNextID draws from it, which lets that method stay static.
     */
    public static Random rnd2 = new Random();
    /**
     * Integer codes returned by the user-management methods (CreateNewUser, UpdateUserData,
     * CreatePassword). The record methods return LDBResult objects carrying LDBResult's own codes
     * instead, and CreatePassword and UpdateUserData translate an LDBResult outcome into one of
     * these.
     */
    public static final int RESULT_SUCCESS = 4;
    public static final int RESULT_FAILURE = 0;
    public static final int RESULT_PASSWORD_EXISTS = 1;
    public static final int RESULT_INCORRECT_CREDENTIALS = 6;
    public static final int RESULT_USER_IS_NOT_ALLOWED = 7;

    /**
     * Names of the data, map and temporary files, built by the constructor by appending .dat,
     * .map, .tmp and .tmpmap to the base name; FromSingleFile replaces the first two.
     */
    String DataFilename;
    String MapFilename;
    String TmpFilename;
    String TmpMapFilename;
    ByteArrayOutputStream DataStream = new ByteArrayOutputStream();
    ByteArrayOutputStream MapStream = new ByteArrayOutputStream();
    String Path;
    int MaxLengthFor = 100;
    Timer timer;
    /**
     * Writing is set by AddLabel for the length of one append, and the readers spin in empty while
     * loops until it is false, then set Reading. No loop in this class waits on Reading.
     */
    public boolean Reading = false;
    public boolean Writing = false;
    Context context;
    Random rnd = new Random();

    /**
     * Login gates every guarded method, and each Allow flag gates one kind of operation.
     * AllowViewUsers also decides whether labels containing "LDB.Password" appear in results at
     * all. The flags are Boolean objects, compared and assigned as booleans through unboxing.
     */
    Boolean Login = false;
    Boolean AllowAdd = false;
    Boolean AllowUpdate = false;
    Boolean AllowDelete = false;
    Boolean AllowAlter = false;
    Boolean AllowSelect = false;
    Boolean AllowViewUsers = false;
    /**
     * Set by a successful CheckLogin. Index is copied into each user record that CreatePassword
     * makes without a new character file, and it is -1 after a failed login.
     */
    String Password = "";
    int Index = -1;

    String Filepath = "";
    String Username = "";

    /**
     * Leaves context and every file name null, so this instance only suits calls that touch no
     * file, such as the sorting and label-parsing helpers.
     */
    public LDB4()
    {

    }

    /**
     * Opens the store named by Filename and logs in as Username/Password. When the credentials
     * match no stored user and the store holds no user record at all, they become its first user
     * with every right.
     */
    public LDB4(Context p_context, String Filename, boolean NewFile, String Username, String Password)
    {
        context = p_context;
        DataFilename = Filename + ".dat";
        MapFilename = Filename + ".map";
        TmpFilename = Filename + ".tmp";
        TmpMapFilename = Filename + ".tmpmap";
        // With NewFile the data, map and temporary files are removed first, which also makes the
        // first-user branch below run. Context.deleteFile just returns false for a file that does
        // not exist.
        if(NewFile)
        {
            context.deleteFile(DataFilename);
            context.deleteFile(MapFilename);
            context.deleteFile(TmpFilename);
        }

        File DataFile = new File(DataFilename);
        File MapFile = new File(MapFilename);
        File TmpFile = new File(TmpFilename);
        // The first login attempt decides whether a first user must be created. On a store that
        // already has users, wrong credentials leave every flag false and Index at -1.
        CheckLogin(Username,Password);
        if(Login == false)
        {
            // No matching user: only a store with no user yet (a new one) takes these credentials as
            // its first user; rights are granted temporarily to look and to create it
            Login = true;
            AllowAdd = true;
            AllowViewUsers = true;
            AllowSelect = true;
            // AllowViewUsers must be granted here because GetAllLabels drops password labels
            // without it. MaxCount 1 stops the map scan at the first user record, so a size of 0
            // means the store has none.
            if (GetAllLabels("LDB.Password.*", 1).DataResult.size() == 0)
            {
                // NewCharacterFile true makes CreatePassword pick a random Index from 0 to 19 for
                // this user, or -1 when the password is empty, and store it in this.Index.
                CreatePassword(Username,Password,true,true,true,true,true,true,true);
            }
            Login = false;
            AllowAdd = false;
            AllowViewUsers = false;
            AllowSelect = false;
        }
        // The temporary rights were just revoked, so this second CheckLogin sets the final rights
        // from the stored record. For a new first user, that record has all six flags true.
        CheckLogin(Username,Password);
        Reading = false;
        Writing = false;
    }

    /**
     * Opening with append false creates Filename or truncates it to zero bytes. The path is used
     * as given, not under the context's files directory, and any exception is swallowed, so the
     * caller gets no result.
     */
    public void SaveFile(String Filename, String text)
    {
        try
        {
            FileOutputStream fos = new FileOutputStream(Filename,false);
            fos.close();
        }
        catch(Exception exc)
        {

        }
    }

    /**
     * Lists every user label, then keeps those whose Username equals p_Username. User labels are
     * visible only while the current session has AllowViewUsers, because GetAllLabels and Select
     * both drop them otherwise, and in that case the answer is false.
     */
    boolean UsernameExists(String p_Username)
    {
        String Label = "LDB.Password.*";
        ArrayList<String> Labels = GetAllLabels(Label, MAX_COUNT_ALL).DataResult;
        LogicEntry entry = new LogicEntry("Username", LogicEntry.LOGIC_EQUALS, p_Username, LogicEntry.GLOBAL_AND);
        ArrayList<LDictionary> Entries = Select(Labels, entry, true, "", MAX_COUNT_ALL).DataResult;
        return Entries.size() > 0;
    }

    /**
     * Finds the single user record that matches both name and password. Login, AllowSelect and
     * AllowViewUsers are granted for the lookup so that any caller, even one not logged in, can
     * check credentials. The previous flag values are restored before returning.
     */
    LDictionary GetLogin(String p_Username, String p_Password)
    {
        String Label = "LDB.Password.*";
        boolean OldLogin = Login;
        boolean OldAllowSelect = AllowSelect;
        boolean OldAllowViewUsers = AllowViewUsers;
        Login = true;
        AllowSelect = true;
        AllowViewUsers = true;
        ArrayList<String> Labels = GetAllLabels(Label, MAX_COUNT_ALL).DataResult;
        LogicEntry logic = new LogicEntry("Password", LogicEntry.LOGIC_EQUALS, p_Password, LogicEntry.GLOBAL_AND);
        LogicEntry logic2 = new LogicEntry("Username", LogicEntry.LOGIC_EQUALS, p_Username, LogicEntry.GLOBAL_AND);
        ArrayList<LogicEntry> Entries = new ArrayList<>();
        Entries.add(logic);
        Entries.add(logic2);
        // Both entries are GLOBAL_AND, so Select first keeps records whose Password matches and
        // then narrows those to the matching Username. Zero matches give null, and so do two or
        // more, for example two users who share a name and a password.
        ArrayList<LDictionary> Results = Select(Labels, Entries, true, "", 10).DataResult;
        Login = OldLogin;
        AllowSelect = OldAllowSelect;
        AllowViewUsers = OldAllowViewUsers;
        if (Results.size() == 1)
        {
            return Results.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Grants add, alter, delete, update and select without checking any credentials.
     * AllowViewUsers, Username and Index keep their current values.
     */
    public void LoginOK()
    {
        Login = true;
        AllowAdd = true;
        AllowAlter = true;
        AllowDelete = true;
        AllowUpdate = true;
        AllowSelect = true;
    }

    /**
     * Looks the pair up with GetLogin and copies the record's rights into the flags. On no match
     * every flag is cleared and Index is set to -1, while Username and Password keep the previous
     * session's values.
     */
    public void CheckLogin(String p_Username, String p_Password)
    {
        LDictionary Result = GetLogin(p_Username, p_Password);
        if(Result == null)
        {
            Index = -1;
            Login = false;
            AllowViewUsers = false;
            AllowAdd = false;
            AllowAlter = false;
            AllowDelete = false;
            AllowUpdate = false;
            AllowSelect = false;
        }
        else
        {
            // A record with fewer than four entries, such as one holding only Username, Password
            // and Index, carries no rights and is given all of them. Records written by
            // CreatePassword hold ten entries (ID, Username, Password, six flags and Index) and
            // take the branch below.
            if(Result.Names.size() < 4)
            {
                Password = p_Password;
                Username = p_Username;
                Index = (int)Result.GetValue("Index");
                Login = true;
                AllowViewUsers = true;
                AllowSelect = true;
                AllowUpdate = true;
                AllowDelete = true;
                AllowAlter = true;
                AllowAdd = true;
            }
            else
            {
                Password = p_Password;
                Username = p_Username;
                Index = (int)Result.GetValue("Index");
                // Each right is read from the record by name and cast to boolean. A value that is
                // null or not a Boolean makes the cast throw, and CheckLogin does not catch it.
                AllowAdd = (boolean)Result.GetValue("Add");
                AllowAlter = (boolean)Result.GetValue("Alter");
                AllowDelete = (boolean)Result.GetValue("Delete");
                AllowUpdate = (boolean)Result.GetValue("Update");
                AllowSelect = (boolean)Result.GetValue("Select");
                AllowViewUsers = (boolean)Result.GetValue("ViewUsers");
                Login = true;
            }
        }
    }

    /**
     * Adds a user on behalf of p_LoginUsername. The checks run in order: a session must exist, the
     * new name must be unused, the login pair must be valid, and that user must have
     * AllowViewUsers. The first check that fails picks the code. The name check runs with the old
     * session's rights, before the re-login.
     */
    public int CreateNewUser(String p_LoginUsername, String p_LoginPassword, String p_SavedUsername, String p_SavedPassword, boolean p_Add, boolean p_Update, boolean p_Delete, boolean p_Select, boolean p_Alter, boolean p_AllowViewUsers)
    {
        int ret;
        if (Login == false)
        {
            ret = RESULT_FAILURE;
        }
        else
        {
            if (UsernameExists(p_SavedUsername) == true)
            {
                ret = RESULT_PASSWORD_EXISTS;
            }
            else
            {
                // CheckLogin replaces this instance's session. After the call the instance is
                // logged in as p_LoginUsername with that user's rights, or logged out with all
                // flags false if the pair is wrong.
                CheckLogin(p_LoginUsername, p_LoginPassword);
                if (Login == false)
                {
                    ret = RESULT_INCORRECT_CREDENTIALS;
                }
                else
                {
                    if (AllowViewUsers == false)
                    {
                        ret = RESULT_USER_IS_NOT_ALLOWED;
                    }
                    else
                    {
                        // NewCharacterFile false makes the new record copy this.Index, the index
                        // of the user just logged in. CreatePassword stores the record through
                        // AddLabel, so that user also needs AllowAdd.
                        ret = CreatePassword(p_SavedUsername, p_SavedPassword, p_Add, p_Update, p_Delete, p_Select, p_Alter, p_AllowViewUsers,false);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Rewrites one user record, found by its current name and password. It needs a session with
     * AllowViewUsers, and UpdateDataStream additionally needs AllowUpdate.
     */
    public int UpdateUserData(String p_LoginUsername, String p_LoginPassword, String p_SavedUsername, String p_SavedPassword, String p_NewUsername, String p_NewPassword, boolean p_Add, boolean p_Update, boolean p_Delete, boolean p_Select, boolean p_Alter, boolean p_AllowViewUsers)
    {
        int ret;
        if (Login == false)
        {
            ret = RESULT_FAILURE;
        }
        else
        {
            if (AllowViewUsers == false)
            {
                ret = RESULT_USER_IS_NOT_ALLOWED;
            }
            else
            {
                // GetLogin returns the stored record with its full label as Name, which
                // UpdateDataStream matches against stored labels. Values are replaced only under
                // names already present in that record.
                LDictionary OldLogin = GetLogin(p_SavedUsername, p_SavedPassword);
                if (OldLogin == null)
                {
                    ret = RESULT_FAILURE;
                }
                else
                {
                    OldLogin.SetValue("Username", p_NewUsername);
                    OldLogin.SetValue("Password", p_NewPassword);
                    OldLogin.SetValue("Add", p_Add);
                    OldLogin.SetValue("Update", p_Update);
                    OldLogin.SetValue("Delete", p_Delete);
                    OldLogin.SetValue("Select", p_Select);
                    OldLogin.SetValue("Alter", p_Alter);
                    OldLogin.SetValue("ViewUsers", p_AllowViewUsers);
                    // LDBResult's success code becomes this class's RESULT_SUCCESS. Every other
                    // outcome, including a refusal for lack of AllowUpdate, becomes
                    // RESULT_FAILURE.
                    LDBResult Result = UpdateDataStream(OldLogin);
                    if (Result.Result == LDBResult.RESULT_SUCCESS)
                    {
                        ret = RESULT_SUCCESS;
                    }
                    else
                    {
                        ret = RESULT_FAILURE;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Wraps one record in a list for the list overload, which renames nothing.
     */
    public LDBResult UpdateDataStream(LDictionary obj)
    {
        ArrayList<LDictionary> list = new ArrayList<>();
        list.add(obj);
        return UpdateDataStream(list);
    }

    /**
     * Builds and appends a user record. Unlike CreateNewUser, it rejects only an identical name
     * and password pair, so two users may share a name when this method is called directly.
     * NewCharacterFile chooses between copying this.Index and drawing a fresh one.
     */
    int CreatePassword(String p_Username, String p_Password, boolean p_Add, boolean p_Update, boolean p_Delete, boolean p_Select, boolean p_Alter, boolean p_AllowViewUsers,boolean NewCharacterFile)
    {
        int ret;
        if (Login == false)
        {
            ret = RESULT_INCORRECT_CREDENTIALS;
        }
        else
        {
            if (AllowViewUsers == false)
            {
                ret = RESULT_USER_IS_NOT_ALLOWED;
            }
            else
            {
                // This local LDictionary named Login hides the Boolean field of the same name
                // inside this block; the field is not changed here.
                LDictionary Login = GetLogin(p_Username, p_Password);
                if (Login != null)
                {
                    ret = RESULT_PASSWORD_EXISTS;
                }
                else
                {
                    String ID = GetNextID();
                    // GetNextID yields an ID without dots, so the label has exactly three
                    // dot-separated parts and matches the "LDB.Password.*" pattern used by every
                    // user lookup, e.g. "LDB.Password.ID:12345_678".
                    String Label = "LDB.Password." + ID;
                    LDictionary Params2 = new LDictionary(Label);
                    Params2.Add("ID", ID);
                    Params2.Add("Username", p_Username);
                    Params2.Add("Password", p_Password);
                    Params2.Add("Add", p_Add);
                    Params2.Add("Update", p_Update);
                    Params2.Add("Delete", p_Delete);
                    Params2.Add("Select", p_Select);
                    Params2.Add("Alter", p_Alter);
                    Params2.Add("ViewUsers", p_AllowViewUsers);
                    Random rnd = new Random();
                    // These locals hide the fields rnd and Index. this.Index is written back only
                    // when a fresh index is drawn.
                    int Index = this.Index;
                    if (NewCharacterFile == false)
                    {
                        Params2.Add("Index", Index);
                    }
                    else
                    {
                        // For a new character file, an empty password stores -1 and leaves
                        // this.Index alone. Otherwise nextInt(20) picks 0 to 19 and the session
                        // adopts that value.
                        if (p_Password.equals(""))
                        {
                            Params2.Add("Index", -1);
                        }
                        else
                        {
                            Index = rnd.nextInt(20);
                            Params2.Add("Index", Index);
                            this.Index = Index;
                        }
                    }
                    // AddLabel applies the session's AllowAdd check and appends both the record
                    // and its map entry.
                    LDBResult Result = AddLabel(Params2);
                    if (Result.Result == LDBResult.RESULT_SUCCESS)
                    {
                        ret = RESULT_SUCCESS;
                    }
                    else
                    {
                        ret = RESULT_FAILURE;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Builds an ID from the current time in LDTime second units plus four random fractions and a
     * random whole number below 10000. The added amount therefore lies between 0 and just under
     * 10003. Nothing checks the store for an existing ID.
     */
    public static String GetNextID()
    {
        LDTime Time = new LDTime();
        Calendar cal = Calendar.getInstance();
        double x = Time.ToSecondUnits(cal.getTimeInMillis());
        x += rnd2.nextDouble();
        x += rnd2.nextDouble();
        x += rnd2.nextDouble();
        x += rnd2.nextDouble();
        x += rnd2.nextInt(10000);
        String str = x + "";
        // Dots would split the ID into extra label parts, so they become underscores; the result
        // is then prefixed with "ID:".
        str = str.replace(".", "_");
        str = str.replace(",", "_");
        str = "ID:" + str;
        return str;
    }

    // A "*" part in the request matches any part of the label at that position
    public boolean CompareLabelWithRequest(String p_Label, String p_WhichContain)
    {
        // Splits the label and the request on dots and requires the same number of parts. In the
        // last part of both, anything from the first "&" on is ignored before comparing. An empty
        // request, a part-count mismatch or any exception gives false. For example,
        // "Car.Red.id=4&size=2" against "Car.*.id=4" has three parts each. The label's last part
        // is cut to "id=4", the "*" takes "Red", and all three parts match.
        boolean rt = false;
        if (p_WhichContain.equals(""))
        {
            rt = false;
        }
        else
        {
            try
            {
                char[] ch = new char[1];
                ch[0] = '.';
                char[] ch2 = new char[2];
                ch2[0] = '=';
                ch2[1] = '&';
                String[] labelarray = p_Label.split("\\" + ch[0]);
                String[] whicharray = p_WhichContain.split("\\" + ch[0]);
                // Because part counts must be equal, "A.*" never matches "A.B.C"; a "*" stands for
                // exactly one part.
                if (labelarray.length != whicharray.length)
                {
                    rt = false;
                }
                else
                {
                    // The trimming runs only on the last pass, when x equals the part count, and
                    // before that part's "*" check. A trailing "*" is therefore replaced by the
                    // already trimmed label part.
                    for (int x = 1; x < whicharray.length + 1; x++)
                    {
                        if (x == whicharray.length)
                        {
                            String rmpar = labelarray[labelarray.length - 1];
                            String[] prs = rmpar.split("&");
                            if (prs.length > 1)
                            {
                                labelarray[labelarray.length - 1] = prs[0];
                            }
                        }
                        if (x == whicharray.length)
                        {
                            String rmpar = whicharray[whicharray.length - 1];
                            String[] prs = rmpar.split("&");
                            if (prs.length > 1)
                            {
                                whicharray[labelarray.length - 1] = prs[0];
                            }
                        }
                        if (whicharray[x - 1].equals("*"))
                        {
                            whicharray[x - 1] = labelarray[x - 1];
                        }
                    }
                    String cs = p_WhichContain.toString();
                    int eq = 0;
                    // The result is true only when every part equals its counterpart after the "*"
                    // substitution.
                    for (int x = 1; x < whicharray.length + 1; x++)
                    {
                        if (whicharray[x - 1].equals(labelarray[x - 1]))
                        {
                            eq++;
                        }
                    }
                    rt = eq == whicharray.length;
                }
            }
            catch (Exception exc)
            {

            }
        }
        return rt;
    }

    /**
     * Flushes and closes the writer, ignoring any exception so callers need no try block.
     */
    public void CloseWriter(ObjectOutputStream Writer)
    {
        try
        {
            Writer.flush();
            Writer.close();
        }
        catch(Exception exc)
        {

        }
    }

    /**
     * Runs one group with no restriction on which parameters are needed.
     */
    public LDBResult SelectLogicEntries(ArrayList<String> Labels, LogicEntries LogicEntries, boolean IncludeData, String SortParams)
    {
        ArrayList<String> NeededObjects = new ArrayList<>();
        return SelectLogicEntries(Labels, LogicEntries, IncludeData, SortParams, NeededObjects);
    }

    /**
     * Passes only the group's Logic to Select with no count limit, so the group's own GlobalLogic
     * plays no part here.
     */
    public LDBResult SelectLogicEntries(ArrayList<String> Labels, LogicEntries LogicEntries, boolean IncludeData, String SortParams, ArrayList<String> NeededObjects)
    {
        return Select(Labels, LogicEntries.Logic, IncludeData, SortParams, NeededObjects,MAX_COUNT_ALL);
    }

    /**
     * Runs several groups, combined as the five-argument overload below describes.
     */
    public LDBResult SelectLogicEntries(ArrayList<String> Labels, ArrayList<LogicEntries> LogicEntries, boolean IncludeData, String SortParams)
    {
        ArrayList<String> NeededObjects = new ArrayList<>();
        return SelectLogicEntries(Labels, LogicEntries, IncludeData, SortParams, NeededObjects);
    }

    /**
     * Selects labels by conditions on the parameters written into the labels themselves, without
     * reading the data file. Every label matching p_Filter is listed in p_Sort order. A label is
     * kept when it has a parameter named p_LogicEntry.ParamName whose value passes IsTrue.
     */
    public LDBResult SelectLabelsByLabel(String p_Filter, String p_Sort, LogicEntry p_LogicEntry,int p_MaxCount)
    {
        // Waits for any AddLabel append on this instance to finish before scanning.
        while (Writing)
        {

        }
        Reading = true;
        LDBResult Result = new LDBResult();
        if (Login == false)
        {
            Result.Result = LDBResult.RESULT_NO_LOGIN;
            Result.Message = "Incorrect database credentials";
        }
        else
        {
            if (AllowSelect == false)
            {
                Result.Result = 4;
                Result.Message = "This user is not allowed to select";
            }
            else
            {
                try
                {
                    // Every label is tested; MaxCount applies to those that pass
                    Result = GetAllLabels(p_Filter, p_Sort,MAX_COUNT_ALL);
                    if (AllowViewUsers == false)
                    {
                        ArrayList<String> newlabels = new ArrayList<>();
                        for (int y = 1; y < Result.DataResult.size() + 1; y++)
                        {
                            if (((String) Result.DataResult.get(y - 1)).indexOf("LDB.Password") == -1)
                            {
                                newlabels.add((String) Result.DataResult.get(y - 1));
                            }
                        }
                        Result.DataResult =  newlabels;
                    }
                    // For example, the label "Car.List.price=5&year=9" yields the names price and
                    // year. With an entry on price, only the value under price is tested.
                    ArrayList<String> newlabels = new ArrayList<>();
                    for (int x = 1; x < Result.DataResult.size() + 1; x++)
                    {
                        LDictionary ldata = GetParamsFromLabel((String) Result.DataResult.get(x - 1));
                        for (int y = 1; y < ldata.Values.size() + 1; y++)
                        {
                            if (ldata.Names.get(y - 1).equals(p_LogicEntry.ParamName))
                            {
                                boolean b = p_LogicEntry.IsTrue(ldata.Values.get(y - 1));
                                if (b == true)
                                {
                                    newlabels.add((String) Result.DataResult.get(x - 1));
                                }
                            }
                        }
                    }
                    // GetMaxCountLabels keeps the first p_MaxCount labels in sorted order, or all
                    // of them for MAX_COUNT_ALL.
                    Result.DataResult = GetMaxCountLabels(newlabels, p_MaxCount).DataResult;
                    Reading = false;
                }
                catch (Exception exc)
                {
                    Result = new LDBResult(LDBResult.RESULT_FAILURE);
                    Result.Message = exc.toString();
                    Reading = false;
                }
            }
        }
        return Result;
    }

    /**
     * Keeps only the first parameter of the last part: that part is cut at its first "&" and the
     * parts are rejoined with dots. For example, "Car.List.price=5&year=9" becomes
     * "Car.List.price=5". GetLabelData and GetLabelsData compare labels in this form, so labels
     * that differ only after the first "&" count as the same record. String.split drops trailing
     * empty parts, so a trailing dot is lost.
     */
    public String GetLabelWithoutPar(String p_str)
    {
        char[] ch = new char[1];
        ch[0] = '.';
        char[] ch2 = new char[2];
        ch2[0] = '=';
        ch2[1] = '&';
        ch = new char[1];
        ch[0] = '&';
        String[] labelarray = p_str.split("\\.");
        String rmpar = labelarray[labelarray.length - 1];
        String[] prs = rmpar.split("&");
        if (prs.length > 1)
        {
            labelarray[labelarray.length - 1] = prs[0];
        }
        String rt = "";
        for (int i = 1; i < labelarray.length + 1; i++)
        {
            rt += labelarray[i - 1];
            if (i < labelarray.length)
            {
                rt += ".";
            }
        }
        return rt;
    }

    /**
     * Works in two stages. SelectLabelsByLabel filters labels by their own parameters under the
     * login and select checks. GetLabelsData then reads the matching records from the data file
     * and sorts them by p_Sort.
     */
    public LDBResult SelectByLabel(String p_Filter, String p_Sort, LogicEntry p_LogicEntry,int MaxCount)
    {
        while (Writing)
        {

        }
        Reading = true;
        LDBResult Result = SelectLabelsByLabel(p_Filter, p_Sort, p_LogicEntry,MaxCount);
        try
        {
            // A refused or failed label selection is the answer
            if (Result.Result != LDBResult.RESULT_SUCCESS)
            {
                Reading = false;
                return Result;
            }
            // GetLabelsData matches by label without parameters and, because the needed list is
            // empty, reads every parameter.
            Result = GetLabelsData(Result.DataResult, p_Sort,new ArrayList<String>());
            Result.Result = RESULT_SUCCESS;
            Reading = false;
        }
        catch (Exception exc)
        {
            Result = new LDBResult(LDBResult.RESULT_FAILURE);
            Result.Message = exc.toString();
            Reading = false;
        }
        return Result;
    }

    /**
     * Lists labels matching p_Filter, up to MaxCount and sorted by p_Sort, and hides password
     * labels from users without AllowViewUsers. It then reads each listed record in full through
     * GetLabelsData. Any exception becomes RESULT_FAILURE carrying the exception text.
     */
    public LDBResult SelectByLabel(String p_Filter, String p_Sort,int MaxCount)
    {
        LDBResult Result = new LDBResult();
        if (Login == false)
        {
            Result.Result = LDBResult.RESULT_NO_LOGIN;
            Result.Message = "Incorrect database credentials";
        }
        else
        {
            if (AllowSelect == false)
            {
                Result.Result = 4;
                Result.Message = "This user is not allowed to select";
            }
            else
            {
                try
                {
                    // With an empty p_Sort, the map scan stops at MaxCount labels. With a sort,
                    // all matching labels are sorted before the first MaxCount are taken.
                    Result = GetAllLabels(p_Filter, p_Sort,MaxCount);
                    if (AllowViewUsers == false)
                    {
                        ArrayList<String> newlabels = new ArrayList<>();
                        for (int y = 1; y < Result.DataResult.size() + 1; y++)
                        {
                            if (((String) Result.DataResult.get(y - 1)).indexOf("LDB.Password") == -1)
                            {
                                newlabels.add((String) Result.DataResult.get(y - 1));
                            }
                        }
                        Result.DataResult = newlabels;
                    }
                    Result = GetLabelsData(Result.DataResult, p_Sort,new ArrayList<String>());
                    Result.Result = RESULT_SUCCESS;
                }
                catch (Exception exc)
                {
                    Result = new LDBResult(LDBResult.RESULT_FAILURE);
                    Result.Message = exc.toString();
                }
            }
        }
        return Result;
    }

    /**
     * Runs several condition groups over the given labels. Groups are reordered so that GLOBAL_OR
     * groups run before GLOBAL_AND groups. OR groups add their records to a running result, and
     * AND groups then run only on the labels already in it. Password labels are removed first when
     * AllowViewUsers is false.
     */
    public LDBResult SelectLogicEntries(ArrayList<String> Labels, ArrayList<LogicEntries> LogicEntries, boolean IncludeData, String SortByParam, ArrayList<String> NeededObjects)
    {
        LDBResult rt = new LDBResult();
        if (Login == false)
        {
            rt.Result = LDBResult.RESULT_NO_LOGIN;
            rt.Message = "Incorrect database credentials";
        }
        else
        {
            if (AllowSelect == false)
            {
                rt.Result = 4;
                rt.Message = "This user is not allowed to select";
            }
            else
            {
                if (AllowViewUsers == false)
                {
                    ArrayList<String> newlabels = new ArrayList<>();
                    for (int x = 1; x < Labels.size() + 1; x++)
                    {
                        if (Labels.get(x - 1).indexOf("LDB.Password") == -1)
                        {
                            newlabels.add(Labels.get(x - 1));
                        }
                    }
                    Labels = newlabels;
                }
                try
                {
                    // Example: groups [AND a, OR b, OR c] get the keys 1001, 2 and 3, so they run
                    // in the order b, c, a. The result is b's records, then c's records added to
                    // them, and finally a keeps only those that pass its conditions.
                    ArrayList<LogicEntries> EntriesLogicEntries = SortLogicEntriesArray(LogicEntries);
                    ArrayList<LDictionary> ImprovedLData = new ArrayList<>();
                    ArrayList<String> improvedlabels = new ArrayList<>();
                    boolean FirstTime = true;
                    for (int i = 1; i < EntriesLogicEntries.size() + 1; i++)
                    {
                        ArrayList<String> DataSourceLabels = new ArrayList<>();

                        // Entries with global logic 1 narrow the previous result, others add to it
                        if (EntriesLogicEntries.get(i-1).GlobalLogic == LogicEntry.GLOBAL_AND)
                        {
                            // The first group reads all labels, whatever its kind. An AND group
                            // after that reads only the labels of the running result.
                            if (FirstTime == true)
                            {
                                DataSourceLabels = Labels;
                            }
                            else
                            {
                                DataSourceLabels = improvedlabels;
                            }
                        }
                        else
                        {
                            DataSourceLabels = Labels;
                        }
                        // Each group runs with no count limit.
                        LDBResult Result = Select(DataSourceLabels, EntriesLogicEntries.get(i - 1).Logic, IncludeData, SortByParam, NeededObjects,MAX_COUNT_ALL);
                        FirstTime = false;
                        // An AND group's output replaces the running result; an OR group's records
                        // are appended to it.
                        if (EntriesLogicEntries.get(i-1).GlobalLogic == LogicEntry.GLOBAL_AND)
                        {
                            ImprovedLData = Result.DataResult;
                            FirstTime = false;
                        }
                        else
                        {
                            for (int y = 1; y < Result.DataResult.size() + 1; y++)
                            {
                                boolean IsTheSame = false;
                                for (int z = 1; z<ImprovedLData.size() + 1; z++)
                                {
                                    if (ImprovedLData.get(z-1).Name == ((LDictionary) Result.DataResult.get(y-1)).Name)
                                    {
                                        IsTheSame = true;
                                    }
                                }
                                if (IsTheSame ==false)
                                {
                                    ImprovedLData.add((LDictionary) Result.DataResult.get(y - 1));
                                }
                            }
                        }
                        // improvedlabels is rebuilt from the running result after each group, so
                        // the next AND group reads exactly those labels.
                        improvedlabels.clear();
                        for (int z = 1; z < ImprovedLData.size() + 1; z++)
                        {
                            improvedlabels.add(ImprovedLData.get(z - 1).Name);
                        }
                    }
                    // SortData expects a name and a direction, e.g. "price desc".
                    if (!SortByParam.equals(""))
                    {
                        ImprovedLData = SortData(ImprovedLData, SortByParam, IncludeData);
                    }
                    rt.Result = LDBResult.RESULT_SUCCESS;
                    rt.DataResult = ImprovedLData;
                }
                catch (Exception exc)
                {
                    rt.Result = LDBResult.RESULT_FAILURE;
                    rt.Message = exc.toString();
                }
            }
        }
        return rt;
    }

    /**
     * Gives each group a key: its 1-based position for GLOBAL_OR, or 1000 plus its position for
     * GLOBAL_AND. LSort then orders the groups by those keys. With fewer than 1000 groups, every
     * OR key is below every AND key, and each kind keeps its given order.
     */
    public ArrayList<LogicEntries> SortLogicEntriesArray(ArrayList<LogicEntries> LogicEntries)
    {
        ArrayList<LogicEntries> rt = new ArrayList<>();
        ArrayList<Double> Cnt = new ArrayList<>();
        for (int i = 1; i < LogicEntries.size() + 1; i++)
        {
            double cnt = 0;
            if (LogicEntries.get(i-1).GlobalLogic == LogicEntry.GLOBAL_AND)
            {
                cnt = i + 1000;
            }
            else
            {
                cnt = i;
            }
            Cnt.add(cnt);
        }
        LSort Sort = new LSort();
        rt = Sort.Sort(Cnt, LogicEntries,true);
        return rt;
    }

    /**
     * Uses the same keys as SortLogicEntriesArray, but for single entries. A list of zero or one
     * entries is returned as it is, without sorting.
     */
    public ArrayList<LogicEntry> SortLogicArray(ArrayList<LogicEntry> LogicArray)
    {
        ArrayList<LogicEntry> rt = LogicArray;
        if(LogicArray.size() == 1 || LogicArray.size() == 0)
        {
            rt = LogicArray;
        }
        else
        {
            ArrayList<Double> Cnt = new ArrayList<>();
            for (int i = 1; i < LogicArray.size() + 1; i++)
            {
                double cnt = 0;
                if (LogicArray.get(i - 1).GlobalLogic == LogicEntry.GLOBAL_AND)
                {
                    cnt = i + 1000;
                }
                else
                {
                    cnt = i;
                }
                Cnt.add(cnt);
            }
            LSort Sort = new LSort();
            rt = Sort.Sort(Cnt, LogicArray, true);
        }
        return rt;
    }

    /**
     * Copies one parameter from dat2 into dat1 records in place. For each pair whose link values
     * are equal, or both null, dat2's ParamFrom2ToAdd value is added to the dat1 record, once per
     * matching dat2 record. Link values and copied values are cast to String, so another type
     * throws ClassCastException to the caller.
     */
    public void Combine(ArrayList<LDictionary> dat1, ArrayList<LDictionary> dat2, String ParamFrom2ToAdd, String ParamLink1, String ParamLink2)
    {
        ArrayList<Double> Cnt = new ArrayList<>();
        for (int i = 1; i < dat1.size() + 1; i++)
        {
            for (int j = 1; j < dat2.size() + 1; j++)
            {
                String param2 = (String) dat1.get(i - 1).GetValue(ParamLink1);
                String param1 = (String) dat2.get(j - 1).GetValue(ParamLink2);
                if (param2 == null ? param1 == null : param2.equals(param1))
                {
                    String data = (String) dat2.get(j - 1).GetValue(ParamFrom2ToAdd);
                    dat1.get(i - 1).Add(ParamFrom2ToAdd, data);
                }
            }
        }
    }

    /**
     * Lists every label matching the pattern, with no limit, then filters with the single entry;
     * MaxCount limits the records that pass.
     */
    public LDBResult Select(String LabelContains, LogicEntry logic, boolean IncludeData, String SortByParam ,int MaxCount)
    {
        LDBResult labels2 = GetAllLabels(LabelContains, MAX_COUNT_ALL);
        ArrayList<String> Labels = labels2.DataResult;
        LDBResult alldata = Select(Labels, logic, IncludeData, SortByParam,MaxCount);
        return alldata;
    }

    /**
     * Same as above, with several entries combined by the list form of Select.
     */
    public LDBResult Select(String LabelContains, ArrayList<LogicEntry> logic, boolean IncludeData, String SortByParam,int MaxCount)
    {
        LDBResult labels2 = GetAllLabels(LabelContains, MAX_COUNT_ALL);
        ArrayList<String> Labels = labels2.DataResult;
        LDBResult alldata = Select(Labels, logic, IncludeData, SortByParam,MaxCount);
        return alldata;
    }

    /**
     * Uses a LogicEntry from its no-argument constructor and reads full data. When that entry
     * reports Empty, the single-entry Select keeps every record and does not consult MaxCount.
     */
    public LDBResult Select(ArrayList<String> Labels,int MaxCount)
    {
        LogicEntry EmptyLogic = new LogicEntry();
        LDBResult rt = Select(Labels, EmptyLogic, true, "",new ArrayList<String>(),MaxCount);
        return rt;
    }


    /**
     * Enriches LData in place with parameters from records under TargetFromLabel. One GLOBAL_OR
     * entry per LData record asks for TargetFromParamName equal to that record's SourceParamName
     * value, and all entries run in one Select. For each pair with equal values, the listed
     * parameters are added to the LData record. For example, with SourceParamName "CarID" and list
     * ["Name"], a record that already has Name receives the joined value as "CarID_Name".
     */
    public LDBResult Join(ArrayList<LDictionary> LData, String SourceParamName, String TargetFromParamName, String TargetFromLabel, ArrayList<String> JoinWithLabelParams)
    {
        LDBResult rt = null;
        try
        {
            // Records without a value for the source parameter contribute no condition. If none
            // has one, the list is empty, the logged-in Select returns no records, and LData comes
            // back unchanged.
            ArrayList<LogicEntry> sourcelogic = new ArrayList<>();
            for (int i = 1; i < LData.size() + 1; i++)
            {
                Object o = LData.get(i - 1).GetValue(SourceParamName);
                if (o != null)
                {
                    LogicEntry entry = new LogicEntry(TargetFromParamName, LogicEntry.LOGIC_EQUALS, o, LogicEntry.GLOBAL_OR);
                    sourcelogic.add(entry);
                }
            }
            ArrayList<LDictionary> Sources = Select(TargetFromLabel, sourcelogic, true, "", MAX_COUNT_ALL).DataResult;
            for (int i = 1; i < LData.size() + 1; i++)
            {
                for (int j = 1; j < Sources.size() + 1; j++)
                {
                    // Values are compared as strings. An LData record whose SourceParamName value
                    // is null makes the equals call throw, and the catch turns that into
                    // RESULT_FAILURE.
                    String param2 = (String) LData.get(i - 1).GetValue(SourceParamName);
                    String param1 = (String) Sources.get(j - 1).GetValue(TargetFromParamName);
                    if (param2.equals( param1))
                    {
                        for (int k = 1; k < JoinWithLabelParams.size() + 1; k++)
                        {
                            Object o = Sources.get(j - 1).GetValue(JoinWithLabelParams.get(k - 1));
                            if (o != null)
                            {
                                String ParamName = JoinWithLabelParams.get(k - 1);
                                // The renaming avoids overwriting an existing parameter of the
                                // same name. Add is called again for each further source record
                                // that matches.
                                if (LData.get(i - 1).GetValue(ParamName) != null)
                                {
                                    ParamName = SourceParamName + "_" + ParamName;
                                }
                                LData.get(i - 1).Add(ParamName, o);
                            }
                        }
                    }
                }
            }
            rt = new LDBResult(LDBResult.RESULT_SUCCESS);
            rt.DataResult = LData;
        }
        catch (Exception exc)
        {
            rt = new LDBResult(LDBResult.RESULT_FAILURE);
            rt.Message = exc.toString();
        }
        return rt;
    }
    /**
     * Uses an empty list of needed objects.
     */
    public LDBResult Select(ArrayList<String> Labels, ArrayList<LogicEntry> logicarr, boolean IncludeData, String SortByParam,int MaxCount)
    {
        return Select(Labels, logicarr, IncludeData, SortByParam, new ArrayList<String>(), MaxCount);
    }

    /**
     * Combines single conditions over the given labels the way SelectLogicEntries combines groups.
     * SortLogicArray runs GLOBAL_OR entries first, each adding its records to a running result,
     * and GLOBAL_AND entries then narrow that result. MaxCount is checked only while OR records
     * are merged, so a list made only of AND entries returns all matches.
     */
    public LDBResult Select(ArrayList<String> Labels, ArrayList<LogicEntry> Logic, boolean IncludeData,String SortByParam, ArrayList<String> NeededObjects,int MaxCount) {
        LDBResult rt = new LDBResult();
        if (Login == false)
        {
            rt.Result = LDBResult.RESULT_NO_LOGIN;
            rt.Message = "Incorrect database credentials";
        }
        else
        {
            if (AllowSelect == false)
            {
                rt.Result = 4;
                rt.Message = "This user is not allowed to select";
            }
            else
            {
                    while (Writing)
                    {

                    }
                    Reading = true;
                    if (AllowViewUsers == false)
                    {
                        ArrayList<String> newlabels = new ArrayList<>();
                        for (int y = 1; y < Labels.size() + 1; y++)
                        {
                            if (Labels.get(y - 1).indexOf("LDB.Password") == -1)
                            {
                                newlabels.add(Labels.get(y - 1));
                            }
                        }
                        Labels = newlabels;
                    }
                    boolean limitedcount = false;
                    try {
                        ArrayList<LogicEntry> EntriesLogicEntries = SortLogicArray(Logic);
                        ArrayList<LDictionary> ImprovedLData = new ArrayList<>();
                        ArrayList<String> improvedlabels = new ArrayList<>();
                        boolean FirstTime = true;
                        for (int i = 1; i < EntriesLogicEntries.size() + 1; i++) {
                            ArrayList<String> DataSourceLabels = new ArrayList<>();

                            if (EntriesLogicEntries.get(i - 1).GlobalLogic == LogicEntry.GLOBAL_AND) {
                                if (FirstTime == true) {
                                    DataSourceLabels = Labels;
                                } else {
                                    DataSourceLabels = improvedlabels;
                                }
                            } else {
                                DataSourceLabels = Labels;
                            }
                            // Each entry runs with no count limit; the limit is applied below, as
                            // records are merged.
                            LDBResult Result = Select(DataSourceLabels, EntriesLogicEntries.get(i - 1), IncludeData, SortByParam,MAX_COUNT_ALL);
                            FirstTime = false;
                            if (EntriesLogicEntries.get(i-1).GlobalLogic == LogicEntry.GLOBAL_AND) {

                                ImprovedLData = Result.DataResult;
                                FirstTime = false;
                            } else {
                                for (int y = 1; y < Result.DataResult.size() + 1; y++) {
                                    boolean IsTheSame = false;
                                    for (int z = 1; z<ImprovedLData.size() + 1; z++)
                                    {
                                        if (ImprovedLData.get(z-1).Name == ((LDictionary) Result.DataResult.get(y-1)).Name)
                                        {
                                            IsTheSame =true;
                                        }
                                    }
                                    if (IsTheSame ==false)
                                    {
                                        ImprovedLData.add((LDictionary) Result.DataResult.get(y - 1));
                                    }
                                    // The size check follows every merged record. Reaching
                                    // MaxCount ends this entry's loop and, through limitedcount,
                                    // all remaining entries, AND ones included. For example, with
                                    // MaxCount 2, an OR entry matching three records stops after
                                    // the second.
                                    if (MaxCount != MAX_COUNT_ALL)
                                    {
                                        if (ImprovedLData.size() >= MaxCount)
                                        {
                                            limitedcount = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            improvedlabels.clear();
                            for (int z = 1; z < ImprovedLData.size() + 1; z++) {
                                improvedlabels.add(ImprovedLData.get(z - 1).Name);
                            }
                            if (limitedcount == true)
                            {
                                break;
                            }
                        }
                        // Sorting happens after the limit, so with MaxCount the records kept are
                        // the first ones found, not the first in sort order.
                        if (!SortByParam.equals("")) {
                            ImprovedLData = SortData(ImprovedLData, SortByParam, IncludeData);
                        }
                        rt.DataResult = ImprovedLData;
                        rt.Result = LDBResult.RESULT_SUCCESS;
                        Reading = false;
                    }
                    catch (Exception exc)
                    {
                        rt.Result = LDBResult.RESULT_FAILURE;
                        rt.Message = exc.toString();
                        Reading = false;
                    }
            }
        }
        return rt;
    }





    /**
     * Compares by Name with equals and stops at the first match.
     */
    public boolean ListContains(LDictionary data, ArrayList<LDictionary> datalist)
    {
        boolean rt = false;
        for (int i = 1; i < datalist.size() + 1; i++)
        {
            if (datalist.get(i - 1).Name.equals(data.Name))
            {
                rt = true;
                break;
            }
        }
        return rt;
    }

    public LDBResult Select(ArrayList<String> Labels, LogicEntry Logic,boolean IncludeData, String SortByParam, int MaxCount)
    {
        return Select(Labels, Logic, IncludeData,SortByParam, new ArrayList<String>(),MaxCount);
    }

    /**
     * Tests each label's record against one condition. With IncludeData, the full record is read
     * and tested. Without it, only the parameters written into the label are tested, and the full
     * record is read just for labels that pass. Matching records come back in label order unless
     * SortByParam is set.
     */
    public LDBResult Select(ArrayList<String> Labels, LogicEntry Logic,boolean IncludeData, String SortByParam, ArrayList<String> NeededObjects,int MaxCount)
    {
        LDBResult rt = new LDBResult();
        try
        {
            if (Login == false)
            {
                rt.Result = LDBResult.RESULT_NO_LOGIN;
                rt.Message = "Incorrect database credentials";
            }
            else
            {
                if (AllowSelect == false)
                {
                    rt.Result = 4;
                    rt.Message = "This user is not allowed to select";
                }
                else
                {
                    // Password labels are removed before the data file is touched when the user
                    // lacks AllowViewUsers.
                    if (AllowViewUsers == false)
                    {
                        ArrayList<String> newlabels = new ArrayList<>();
                        for (int y = 1; y < Labels.size() + 1; y++)
                        {
                            if (Labels.get(y - 1).indexOf("LDB.Password") == -1)
                            {
                                newlabels.add(Labels.get(y - 1));
                            }
                        }
                        Labels = newlabels;
                    }
                    while (Writing)
                    {

                    }
                    Reading = true;
                    ArrayList<LDictionary> alldata = new ArrayList<>();
                    boolean limitedcount = false;
                    for (int i = 1; i < Labels.size() + 1; i++)
                    {
                        LDictionary ldata = new LDictionary();
                        // Parsing only the label's parameters avoids a data-file seek for records
                        // that fail the test.
                        if(IncludeData == true)
                        {
                            ldata = GetLabelData(Labels.get(i-1));
                        }
                        else
                        {
                            ldata = GetParamsFromLabel(Labels.get(i-1));
                        }
                        // GetLabelData returns null for a label the map does not hold, or after an
                        // exception, and such labels are skipped.
                        if (ldata != null)
                        {
                            if (Logic != null)
                            {
                                if (Logic.Empty == false)
                                {
                                    for (int z = 1; z < ldata.Names.size() + 1; z++)
                                    {
                                        if (Logic.ParamName.equals(ldata.Names.get(z - 1)))
                                        {
                                            boolean b = Logic.IsTrue(ldata.Values.get(z - 1));
                                            // A record is added as soon as one of its parameters
                                            // with the entry's name passes IsTrue.
                                            if (b == true && ListContains(ldata, alldata) == false)
                                            {
                                                if (IncludeData == true)
                                                {
                                                    alldata.add(ldata);
                                                }
                                                else
                                                {
                                                    alldata.add(GetLabelData(Labels.get(i-1)));
                                                }

                                                // This break leaves only the parameter loop;
                                                // limitedcount then ends the label loop just below.
                                                if(MaxCount != MAX_COUNT_ALL)
                                                {
                                                    if(alldata.size() >= MaxCount)
                                                    {
                                                        limitedcount = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (limitedcount == true)
                                    {
                                        break;
                                    }
                                }
                                else
                                {
                                    // An Empty condition keeps every readable record, as a null
                                    // one does below, and neither case consults MaxCount.
                                    if (IncludeData == true)
                                    {
                                        alldata.add(ldata);
                                    }
                                    else
                                    {
                                        alldata.add(GetLabelData(Labels.get(i-1)));
                                    }
                                }
                            }
                            else
                            {
                                if (IncludeData == true)
                                {
                                    alldata.add(ldata);
                                }
                                else
                                {
                                    alldata.add(GetLabelData(Labels.get(i-1)));
                                }
                            }
                        }

                    }
                    // The sort needs a direction word, e.g. "year asc". A lone name makes SortData
                    // throw, and the catch returns RESULT_FAILURE.
                    if (!SortByParam.equals(""))
                    {
                        alldata = SortData(alldata,SortByParam,IncludeData);
                    }
                    rt.DataResult = alldata;
                    rt.Result = LDBResult.RESULT_SUCCESS;
                    Reading = false;
                }
            }
        }
        catch (Exception exc)
        {
            rt.Result = LDBResult.RESULT_FAILURE;
            rt.Message = exc.toString();
            Reading = false;
        }
        return rt;
    }

    /**
     * Splits a single file made by ToSingleFile back into a data file and a map file under the
     * context's files directory. The new names come from replacing ".ld" in p_Filename, so
     * "store.ld" gives "store.dat" and "store.map".
     */
    public LDBResult FromSingleFile(String p_Filename)
    {
        LDBResult rt;
        try
        {
            // The input is opened first, so a missing file leaves the open store as it was
            File oumap = new File(context.getFilesDir(), p_Filename);
            FileInputStream TwoMapReader = new FileInputStream(oumap);
            // The instance switches to the new pair here, so later calls use it even if a step
            // below throws.
            DataFilename = p_Filename.replace(".ld",".dat");
            MapFilename = p_Filename.replace(".ld",".map");
            File dat = new File(context.getFilesDir(), DataFilename);
            File map = new File(context.getFilesDir(), MapFilename);
            FileOutputStream DataWriter = new FileOutputStream(dat);
            FileOutputStream MapWriter = new FileOutputStream(map);
            LReaderWriter Reader = new LReaderWriter(TwoMapReader);
            // The first value read is the map length. If it is 40, the map bytes sit at offsets 9
            // to 48.
            LValueResult lv = Reader.ReadValue();
            long MapLen = (long)lv.Value;
            FileChannel MapChannelA = TwoMapReader.getChannel();
            FileChannel MapChannelB = MapWriter.getChannel();
            // Each length is stored as a type byte and 8 bytes, before the part it measures
            MapChannelA.transferTo(9,MapLen,MapChannelB);
            FileChannel DatChannelB = DataWriter.getChannel();
            // transferTo takes absolute offsets and leaves the channel position alone, so the
            // position is moved past the map for the reader to find the data length. With a
            // 40-byte map, the data bytes start at 9 + 9 + 40 = 58.
            MapChannelA.position(9 + MapLen);
            lv = Reader.ReadValue();
            long DatLen = (long)lv.Value;
            MapChannelA.transferTo(9 + 9 + MapLen,DatLen,DatChannelB);
            DataWriter.close();
            TwoMapReader.close();
            MapWriter.close();
            rt = new LDBResult(LDBResult.RESULT_SUCCESS);
        }
        catch (Exception exc)
        {
            rt = new LDBResult(LDBResult.RESULT_FAILURE);
            rt.Message = exc.toString();
        }
        return rt;
    }

    /**
     * Packs this store's map and data files into one file under the context's files directory, in
     * the order FromSingleFile reads them: map length, map bytes, data length, data bytes.
     */
    public LDBResult ToSingleFile(String p_Filename)
    {
        LDBResult rt;
        try
        {
            File SingleFile = new File(context.getFilesDir(), p_Filename);
            FileOutputStream Writer = new FileOutputStream(SingleFile);
            File dat = new File(context.getFilesDir(), DataFilename);
            File map = new File(context.getFilesDir(), MapFilename);
            FileInputStream DataReader = new FileInputStream(dat);
            FileInputStream MapReader = new FileInputStream(map);
            LReaderWriter  LWriter = new LReaderWriter(Writer);
            // Each length is written through LReaderWriter so that FromSingleFile can read it back
            // with ReadValue.
            LWriter.WriteLong(MapReader.getChannel().size());
            FileChannel MapChannelA = MapReader.getChannel();
            FileChannel WriterChannelA = Writer.getChannel();
            MapChannelA.transferTo(0,MapChannelA.size(),WriterChannelA);
            LWriter.WriteLong(DataReader.getChannel().size());
            FileChannel DatChannelA = DataReader.getChannel();
            DatChannelA.transferTo(0,DatChannelA.size(),WriterChannelA);
            MapChannelA.close();
            DatChannelA.close();
            WriterChannelA.close();
            rt = new LDBResult(LDBResult.RESULT_SUCCESS);
        }
        catch(Exception exc)
        {
            rt = new LDBResult(LDBResult.RESULT_FAILURE);
            rt.Message = exc.toString();
        }
        return rt;
    }

    // A record without the sort parameter is kept and sorts as 1, as labels do in GetAllLabels
    public ArrayList<LDictionary> SortData(ArrayList<LDictionary> ldata, String sort, boolean IncludeData)
    {
        // Sorts on the parameter named by the first word of sort. Numeric values sort by value;
        // other values sort by the score of their first character, so "dan" scores 4. A second
        // word of "asc", in any case, sorts ascending, and any other word sorts descending. A
        // missing second word throws.
        String[] str = sort.split(" ");
        boolean asc = false;
        if(str[1].toLowerCase().equals("asc"))
        {
            asc = true;
        }
        ArrayList<Double> Parameter = new ArrayList<>();
        ArrayList<LDictionary> ldata2 = new ArrayList<>();
        for (int i = 1; i < ldata.size() + 1; i++)
        {

            ArrayList<String> Names = new ArrayList<>();
            if(IncludeData == true)
            {
                Names = ldata.get(i-1).Names;
            }
            else
            {
                Names = GetParamsFromLabel(ldata.get(i-1).Name).Names;
            }
            if (Names.contains(str[0]) == false)
            {
                Parameter.add(1.0);
                ldata2.add(ldata.get(i-1));
            }
            // A record holding the sort name more than once gets one key and one list entry for
            // each occurrence.
            for (int j = 1; j < Names.size() + 1; j++)
            {
                if (Names.get(j-1).equals(str[0]))
                {
                    int type = LValue.DetermineType(ldata.get(i-1).Values.get(j-1));
                    if (type == LValue.TYPE_INT || type == LValue.TYPE_DOUBLE)
                    {
                        Parameter.add(Double.parseDouble(ldata.get(i-1).Values.get(j-1).toString()));
                        ldata2.add(ldata.get(i-1));
                    }
                    else
                    {
                        Parameter.add(GetStringPoints(ldata.get(i-1).Values.get(j-1).toString()));
                        ldata2.add(ldata.get(i-1));
                    }
                }
            }
        }
        LSort Sort = new LSort();
        ArrayList<LDictionary> sorted = Sort.Sort(Parameter, ldata2, asc);
        return sorted;
    }

    // Alphabet position of a Latin or Hebrew letter, 30 for anything else
    public double GetCharPoints(char val)
    {
        // Only lowercase Latin letters are listed, so 'A' or '7' scores 30. A Latin letter and a
        // Hebrew letter may share a score: 'a' and 'א' both give 1.
        double Value = 1;
        Value = val=='a'?1:((val=='b')?2:((val=='c')?3:((val=='d')?4:((val=='e')?5:((val=='f')?6:((val=='g')?7:
                ((val=='h')?8:((val=='i')?9:((val=='j')?10:((val=='k')?11:((val=='l')?12:((val=='m')?13:((val=='n')?14:((val=='o')?15:
                        ((val=='p')?16:((val=='q')?17:((val=='r')?18:((val=='s')?19:((val=='t')?20:((val=='u')?21:
                                ((val=='v')?22:((val=='w')?23:((val=='x')?24:((val=='y')?25:((val=='z')?26:((val =='א')?1:

                                        ((val =='ב')?2:((val =='ג')?3:((val =='ד')?4:((val =='ה')?5:((val =='ו')?6:((val =='ז')?7:

                                                ((val =='ח')?8:((val =='ט')?9:((val =='י')?10:((val =='כ')?11:((val =='ל')?12:

                                                        ((val =='מ')?13:((val =='נ')?14:((val =='ס')?15:((val =='ע')?16:((val =='פ')?17:

                                                                ((val =='צ')?18:((val =='ק')?19:((val =='ר')?20:((val =='ש')?21:((val =='ת')?22:

                                                                        30)

                                        ))))))))))))))))))))))))))))))))))))))))))))));
        return Value;
    }

    /**
     * Scores a string by its first character only, so "dog" and "door" tie at 4 and keep whatever
     * relative order LSort gives ties. An empty string throws StringIndexOutOfBoundsException.
     */
    public double GetStringPoints(String str)
    {
        double Value = 1;
        Value = GetCharPoints(str.charAt(0));
        return Value;
    }

    /**
     * Sorts the strings by the given Points when there is one point per string, and otherwise by
     * GetStringPoints of each string. asc is passed to LSort as the direction.
     */
    public ArrayList<String> SortStringArray(ArrayList<String> Arr, ArrayList<Double> Points, boolean asc)
    {
        ArrayList<Double> Parameter = new ArrayList<>();
        for (int i = 1; i < Arr.size() + 1; i++)
        {
            if(Points.size() != Arr.size())
            {
                Parameter.add(GetStringPoints(Arr.get(i - 1)));
            }
            else
            {
                Parameter.add(Points.get(i-1));
            }
        }
        LSort Sort = new LSort();
        ArrayList<String> sorted = Sort.Sort(Parameter, Arr, asc);
        return sorted;
    }

    /**
     * Rewrites the data file without the listed labels. Every record is read from offset 0 on.
     * Each record that is not deleted is copied to the temporary file, and a new map entry with
     * its new offset is written. Labels containing "LDB.Password" are never deleted. An empty list
     * deletes nothing, but the files are still rewritten.
     */
    public LDBResult DeleteFromDataStream(ArrayList<String> Labels)
    {
        LDBResult ret = new LDBResult();
        if (Login == false)
        {
            ret.Result = LDBResult.RESULT_NO_LOGIN;
            ret.Message = "Invalid credentials";
            return ret;
        }
        else
        {
            if (AllowDelete == false)
            {
                ret.Result = LDBResult.RESULT_NO_PERMISSION;
                ret.Message = "This User is not allowed to delete";
                return ret;
            }
        }
        try
        {
            int Affected = 0;
            // tmpmap writes under MapFilename itself, so the map is rebuilt during the scan rather
            // than swapped in afterwards.
            LOutputFile tmp = new LOutputFile(context,TmpFilename,true);
            LOutputFile tmpmap = new LOutputFile(context,MapFilename,true);
            LInputFile redata = new LInputFile(context,DataFilename);
            // Walking the data file sequentially visits every stored record, including any that
            // the map no longer points to; each one is either dropped or copied.
            while(redata.Pos() < redata.Stream.getChannel().size())
            {
                long NextStart = redata.Pos();

                LValueResult v = redata.Reader.ReadValue();
                String currentlabel = (String) v.Value;
                currentlabel = DecodeLabel(currentlabel);
                v = redata.Reader.ReadValue();
                int ParamCount = (int)v.Value;
                // Names and values alternate in ParamsData. Every value must be read even for a
                // record that will be dropped, so that the reader ends at the next record's start.
                ArrayList<Object> ParamsData = new ArrayList<>();
                for(int i=1;i<ParamCount+1;i++)
                {
                    v = redata.Reader.ReadValue();
                    ParamsData.add(v.Value);
                    Object Value = GetValueFromStr(redata, currentlabel);
                    ParamsData.add(Value);
                }
                if(Labels.size() != 0)
                {
                    // Affected counts skipped records, so a label stored twice in the data file
                    // counts as 2.
                    if (Labels.indexOf(currentlabel) != -1 && currentlabel.indexOf("LDB.Password") == -1)
                    {
                        Affected++;
                        continue;
                    }
                }
                // The offset recorded is the record's position in the temporary file, which
                // matches the data file once the temporary file's bytes are copied into it.
                long NewOutputPos = tmp.Pos();
                tmpmap.Writer.WriteString(EncodeLabel(currentlabel));
                tmpmap.Writer.WriteLong(NewOutputPos);
                tmp.Writer.WriteString(EncodeLabel(currentlabel));
                tmp.Writer.WriteInt(ParamCount);
                // The index steps by two: ParamsData[i-1] is a name and ParamsData[i] is its
                // value.
                for(int i=1;i<ParamsData.size();i+=2)
                {
                    tmp.Writer.WriteString((String) ParamsData.get(i-1));
                    WriteValueToStr(tmp, ParamsData.get(i), currentlabel);
                }
            }
            tmpmap.Close();
            tmp.Close();
            // Copies the rebuilt temporary file into the data file one byte at a time.
            LInputFile tmp2 = new LInputFile(context, TmpFilename);
            LOutputFile fin = new LOutputFile(context,DataFilename,true);
            while (tmp2.Pos() < tmp2.Stream.getChannel().size())
            {
                byte b = (byte) tmp2.Stream.read();
                fin.Stream.write(b);
            }
            fin.Close();
            tmp.Close();
            ret.Result = LDBResult.RESULT_SUCCESS;
            ret.AffectedObjects = Affected;
        }
        catch(Exception exc)
        {
            ret.Result = LDBResult.RESULT_FAILURE;
            ret.Message = exc.toString();
        }
        return ret;
    }


    /**
     * Replaces parameter values of the record labeled Params.Name, without renaming it.
     */
    public LDBResult UpdateLabel(LDictionary Params)
    {
        ArrayList<LDictionary> ldata = new ArrayList<>();
        ldata.add(Params);
        return UpdateDataStream(ldata);
    }

    /**
     * Replaces the dot-separated part at Index, counted from 0. For example, ("Car.Red.id=4", 1,
     * "Blue") gives "Car.Blue.id=4". An Index outside the parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public String ReplaceInLabel(String Label, int Index, String NewLabel)
    {
        char[] ch = new char[1];
        ch[0] = '.';
        String[] str = Label.split("\\" + ch[0]);
        str[Index] = NewLabel;
        String rt = "";
        for (int i = 1; i < str.length + 1; i++)
        {
            rt += str[i-1];
            if (i < str.length)
            {
                rt += ".";
            }
        }
        return rt;
    }

    /**
     * Renames records so that DataLabels[i] becomes NewLabels[i]. Both AllowAlter, checked here,
     * and AllowUpdate, checked in UpdateDataStream, are needed.
     */
    public LDBResult UpdateLabelsStream(ArrayList<String> DataLabels, ArrayList<String> NewLabels)
    {
        LDBResult ret = new LDBResult();
        if(Login == false)
        {
            ret.Result = LDBResult.RESULT_NO_LOGIN;
            ret.Message = "Invalid database credentials";
            return ret;
        }
        else
        {
            if(AllowAlter == false)
            {
                ret.Result = 4;
                ret.Message = "This user is not allowed to alter";
                return ret;
            }
        }

        // The empty dictionaries carry only the old labels as names, so no parameter value is
        // replaced. The two lists must be the same size, or UpdateDataStream renames nothing.
        ArrayList<LDictionary> ldata = new ArrayList<>();
        for(int i=1;i<DataLabels.size()+1;i++)
        {
            LDictionary ld = new LDictionary(DataLabels.get(i-1));
            ldata.add(ld);
        }
        LDBResult rt = UpdateDataStream(ldata, NewLabels);
        return rt;
    }

    /**
     * Updates values only; an empty name list turns renaming off.
     */
    public LDBResult UpdateDataStream(ArrayList<LDictionary > ToUpdate)
    {
        ArrayList<String> Empty = new ArrayList<>();
        return UpdateDataStream(ToUpdate,Empty);
    }

    /**
     * Rewrites the data file, keeping only the records the map points to. Each kept record is
     * copied to the temporary file, renamed when it is paired in NewName, with values replaced
     * from a ToUpdate record of the same label. A new map entry points at its new offset. Affected
     * is the sum of renames and replaced values.
     */
    public LDBResult UpdateDataStream(ArrayList<LDictionary > ToUpdate, ArrayList<String> NewName)
    {
        LDBResult ret = new LDBResult();
        if(Login == false)
        {
            ret.Result = LDBResult.RESULT_NO_LOGIN;
            ret.Message = "Invalid Credentials";
            return ret;
        }
        else
        {
            if(AllowUpdate == false)
            {
                ret.Result = LDBResult.RESULT_NO_PERMISSION;
                ret.Message = "This user is not allowed to update";
                return ret;
            }
        }
        LOutputFile finalfile = null;
        LOutputFile tmp = null;
        int Affected = 0;
        try
        {
            tmp = new LOutputFile(context,TmpFilename,true);
            // Only records the map points to are live: LDB44 leaves replaced and deleted ones in the data file
            ArrayList<Long> Live = new ArrayList<>();
            // Offsets are collected before the map is reopened for writing at the next step, since
            // rewriting it first would lose them. Each map entry is a label followed by an offset.
            LInputFile map = new LInputFile(context,MapFilename);
            while (map.Pos() < map.Stream.getChannel().size())
            {
                map.Reader.ReadValue();
                Live.add((Long) map.Reader.ReadValue().Value);
            }
            map.Close();
            LOutputFile tmpmap = new LOutputFile(context,MapFilename,true);
            LInputFile IntermediateLdata = new LInputFile(context,DataFilename);
            ArrayList<Object> Params = new ArrayList<>();
            ArrayList<Object> Values = new ArrayList<>();
            while(IntermediateLdata.Pos() < IntermediateLdata.Stream.getChannel().size())
            {
                long i2 = IntermediateLdata.Pos();
                LValueResult CurrentLabel = IntermediateLdata.Reader.ReadValue();
                String CurrentDataLabel = CurrentLabel.Value.toString();
                CurrentDataLabel = DecodeLabel(CurrentDataLabel);
                LValueResult ParamCountObject = IntermediateLdata.Reader.ReadValue();
                int ParamCount2 = (int)ParamCountObject.Value;
                // Parameter names and values, interleaved
                ArrayList<Object> Params2 = new ArrayList<>();
                for(int i=1; i< ParamCount2+1; i++)
                {
                    LValueResult v = IntermediateLdata.Reader.ReadValue();
                    String ParamName = v.Value.toString();
                    Object Value = GetValueFromStr(IntermediateLdata, CurrentDataLabel);
                    ParamName = DecodeString(ParamName,CurrentDataLabel);
                    Params2.add(ParamName);
                    Params2.add(Value);
                }
                // The check comes after the record has been read in full, because a skipped record
                // must still move the reader to the next one.
                if (!Live.contains(i2))
                {
                    continue;
                }
                String NewCurrentDataLabel = CurrentDataLabel;
                // Renaming pairs ToUpdate and NewName by index and runs only when their sizes
                // match. With ToUpdate labels [A, B] and NewName [A2, B2], record A is stored as
                // A2. UpdateDataStream(list) passes an empty NewName, so its callers never rename.
                if (NewName.size() == ToUpdate.size())
                {
                    for(int p=1;p<NewName.size()+1;p++)
                    {
                        if(ToUpdate.get(p-1).Name.equals(CurrentDataLabel))
                        {
                            NewCurrentDataLabel = NewName.get(p-1);
                            Affected++;
                        }
                    }
                }
                // The map entry gets the new label and the record's offset in the temporary file.
                long pos3 = tmp.Pos();
                tmpmap.Writer.WriteString(EncodeLabel(NewCurrentDataLabel));
                tmpmap.Writer.WriteLong(pos3);
                tmp.Writer.WriteString(EncodeLabel(NewCurrentDataLabel));
                // The parameter count is the stored one, so ToUpdate names absent from the record
                // add nothing.
                tmp.Writer.WriteInt(ParamCount2);
                for(int k=1;k<ToUpdate.size()+1;k++)
                {
                    // ToUpdate is matched by the old label, so one call can both rename a record
                    // and change it. A password record's values are replaced only for a user with
                    // AllowViewUsers. Each name in ToUpdate replaces the value stored under the
                    // same name, and each replacement adds 1 to Affected.
                    if(CurrentDataLabel.equals(ToUpdate.get(k-1).Name)  && (!CurrentDataLabel.contains("LDB.Password") || (CurrentDataLabel.contains("LDB.Password") && AllowViewUsers == true) ) )
                    {
                        for (int l = 1; l < ToUpdate.get(k - 1).Names.size()+1; l++)
                        {
                            for (int x = 1; x < Params2.size(); x+=2)
                            {
                                if(Params2.get(x-1).equals(ToUpdate.get(k-1).Names.get(l-1)))
                                {
                                    Affected++;
                                    Object p = ToUpdate.get(k-1).Values.get(l-1);
                                    Params2.set(x,p);
                                }
                            }
                        }
                    }
                }
                // Names are encoded with the old label, the same one used to decode them above.
                for (int m= 1; m<Params2.size(); m+=2)
                {
                    String ParamName = EncodeString((String) Params2.get(m-1),CurrentDataLabel);
                    Object p = Params2.get(m);
                    tmp.Writer.WriteString(ParamName);
                    WriteValueToStr(tmp, p, CurrentDataLabel);
                }
            }
            tmpmap.Close();
            tmp.Close();
            // The temporary file is copied into the data file byte by byte, so records lose their
            // old offsets and only the new map describes them.
            LInputFile in = new LInputFile(context,TmpFilename);
            finalfile = new LOutputFile(context,DataFilename,true);
            while (in.Pos()< in.Stream.getChannel().size())
            {
                byte c = (byte) in.Stream.read();
                finalfile.Stream.write(c);
            }
            finalfile.Close();
            tmp.Close();
            ret.Result = LDBResult.RESULT_SUCCESS;
            ret.AffectedObjects = Affected;
        }
        catch (Exception exc)
        {
            if (finalfile!=null)
            {
                finalfile.Close();
            }
            if(tmp != null)
            {
                tmp.Close();
            }
            ret.Result = LDBResult.RESULT_FAILURE;
            ret.Message = exc.toString();
        }
        return ret;
    }

    /**
     * Applies the same login and delete checks as DeleteFromDataStream, which repeats them.
     * Password labels are kept by the stream method.
     */
    public LDBResult DeleteLabels(ArrayList<String> Labels)
    {
        LDBResult ret = new LDBResult();
        if (Login == false)
        {
            ret.Result = LDBResult.RESULT_NO_LOGIN;
            ret.Message = "Incorrect database credentials";
            return ret;
        }
        else
        {
            if (AllowDelete == false)
            {
                ret.Result = LDBResult.RESULT_NO_PERMISSION;
                ret.Message = "This user is not allowed to delete";
                return ret;
            }
        }
        return DeleteFromDataStream(Labels);
    }



    /**
     * Lists labels whose last dot-separated part equals one of IDs once spaces are removed from
     * both. For example, the label "Car.List.ID:12_3" matches " ID:12_3". A label whose last part
     * carries parameters matches none. A second map entry with an already collected label adds
     * nothing.
     */
    public LDBResult GetAllLabelsFromIDs(ArrayList<String> IDs)
    {
        LDBResult ret = new LDBResult();
        try
        {
            if(Login == false)
            {
                ret.Result = LDBResult.RESULT_NO_LOGIN;
                ret.Message = "Incorrect database credentials";
            }
            else
            {
                if(AllowSelect == false)
                {
                    ret.Result = LDBResult.RESULT_NO_PERMISSION;
                    ret.Message = "This user is not allowed to select";
                }
                else
                {

                    LInputFile labels = new LInputFile(context,MapFilename);
                    ArrayList<String> rt = new ArrayList<>();
                    while (labels.Pos() < labels.Stream.getChannel().size())
                    {
                        LValueResult labeldata = labels.Reader.ReadValue();
                        String str = (String) labeldata.Value;
                        str = DecodeLabel(str);
                        labeldata = labels.Reader.ReadValue();
                        long pos = (long) labeldata.Value;
                        if (rt.contains(str) == false)
                        {
                            char[] ch = new char[1];
                            ch[0] = '.';
                            String[] str2 = str.split("\\" + ch[0]);
                            for(int i=1;i<IDs.size() + 1;i++)
                            {
                                String LabelID = str2[str2.length-1];
                                LabelID = LabelID.replace(" ","");
                                String OtherID = IDs.get(i-1);
                                OtherID = OtherID.replace(" ","");
                                if (LabelID.equals(OtherID) == true)
                                {
                                    rt.add(str);
                                }
                            }
                        }
                    }
                    labels.Close();
                    ret.DataResult = rt;
                    ret.Result = LDBResult.RESULT_SUCCESS;
                }
            }
        }
        catch (Exception exc)
        {
            ret.Result = LDBResult.RESULT_FAILURE;
            ret.Message = exc.toString();
        }
        return ret;
    }
    /**
     * Single-ID form of GetAllLabelsFromIDs, with the same space-free comparison of the label's
     * last part and the same skipping of labels already collected.
     */
    public LDBResult GetAllLabelsByID(String ID)
    {
        LDBResult ret = new LDBResult();
        try
        {
            if(Login == false)
            {
                ret.Result = LDBResult.RESULT_NO_LOGIN;
                ret.Message = "Incorrect database credentials";
            }
            else
            {
                if(AllowSelect == false)
                {
                    ret.Result = LDBResult.RESULT_NO_PERMISSION;
                    ret.Message = "This user is not allowed to select";
                }
                else
                {

                    LInputFile labels = new LInputFile(context,MapFilename);
                    ArrayList<String> rt = new ArrayList<>();
                    while (labels.Pos() < labels.Stream.getChannel().size())
                    {
                        LValueResult labeldata = labels.Reader.ReadValue();
                        String str = (String) labeldata.Value;
                        str = DecodeLabel(str);
                        labeldata = labels.Reader.ReadValue();
                        long pos = (long) labeldata.Value;
                        if (rt.contains(str) == false)
                        {
                            String[] str2 = str.split("\\.");
                            String LabelID = str2[str2.length-1];
                            LabelID = LabelID.replace(" ","");
                            String OtherID = ID;
                            OtherID = OtherID.replace(" ","");
                            if (LabelID.equals(OtherID) == true)
                            {
                                rt.add(str);
                            }
                        }
                    }
                    labels.Close();
                    ret.DataResult = rt;
                    ret.Result = LDBResult.RESULT_SUCCESS;
                }
            }
        }
        catch (Exception exc)
        {
            ret.Result = LDBResult.RESULT_FAILURE;
            ret.Message = exc.toString();
        }
        return ret;
    }

    /**
     * Takes the first MaxCount labels in the given order, or fewer when the list is shorter.
     * MAX_COUNT_ALL returns the list itself, and 0 returns an empty list. For example, 5 labels
     * with MaxCount 3 give the first 3.
     */
    LDBResult GetMaxCountLabels(ArrayList<String> Labels, int MaxCount)
    {
        LDBResult rt;
        if (MaxCount != MAX_COUNT_ALL)
        {
            ArrayList<String> l = new ArrayList<>();
            for (int i = 1; i < MaxCount + 1; i++)
            {
                if (i > Labels.size())
                {
                    break;
                }
                l.add(Labels.get(i-1));
            }
            rt = new LDBResult(LDBResult.RESULT_SUCCESS);
            rt.DataResult = l;
        }
        else
        {
            rt = new LDBResult(LDBResult.RESULT_SUCCESS);
            rt.DataResult = Labels;
        }
        return rt;
    }

    /**
     * Lists labels matching WhichContain and, when Sort is given, orders them by a parameter
     * written into the labels before taking MaxCount. Sort is "name" or "name direction". Only
     * "desc", in any case, makes the order descending, so a lone name sorts ascending, whereas
     * SortData needs two words.
     */
    public LDBResult GetAllLabels(String WhichContain, String Sort, int MaxCount)
    {
        LDBResult rt = null;
        if (Sort.equals(""))
        {
            rt = GetAllLabels(WhichContain, MaxCount);
        }
        else
        {
            try
            {
                rt = new LDBResult();
                if (Login == false)
                {
                    rt.Result = LDBResult.RESULT_NO_LOGIN;
                    rt.Message = "Incorrect database credentials";
                }
                else
                {
                    if (AllowSelect == false)
                    {
                        rt.Result = LDBResult.RESULT_NO_PERMISSION;
                        rt.Message = "This user is not allowed to select";
                    }
                    else
                    {
                        while (Writing)
                        {

                        }
                        Reading = true;
                        if (Sort.equals(""))
                        {
                            rt = GetAllLabels(WhichContain, MaxCount);
                        }
                        else
                        {
                            ArrayList<Object> Points = new ArrayList<>();
                            // Every matching label is needed before sorting, so the scan runs
                            // without a limit.
                            ArrayList<String> labels = GetAllLabels(WhichContain, MAX_COUNT_ALL).DataResult;
                            String[] str = Sort.split(" ");
                            for (int i = 1; i < labels.size() + 1; i++)
                            {
                                LDictionary ldata = GetParamsFromLabel(labels.get(i - 1));
                                boolean IsFound = false;
                                for (int x = 1; x < ldata.Names.size() + 1; x++)
                                {
                                    if (ldata.Names.get(x - 1).equals(str[0]))
                                    {
                                        // String values are scored by their first character; any
                                        // other value goes to LSort as it is. For example,
                                        // "Car.List.year=9" adds the value parsed from "9".
                                        int Type = LValue.DetermineType(ldata.GetValue(str[0]));
                                        if (Type == LValue.TYPE_STRING)
                                        {
                                            double Val2 = GetStringPoints((String) ldata.GetValue(str[0]));
                                            Points.add(Val2);
                                        }
                                        else
                                        {
                                            Object Val2 = ldata.GetValue(str[0]);
                                            Points.add(Val2);
                                        }
                                        IsFound = true;
                                    }
                                }
                                // A label lacking the sort name gets the key 1.0, so it still
                                // takes part in the sort.
                                if (IsFound == false)
                                {
                                    Points.add(1.0);
                                }
                            }
                            LSort Sort2 = new LSort();
                            boolean asc = true;
                            if (str.length == 2)
                            {
                                if (str[1].toLowerCase().equals("desc"))
                                {
                                    asc = false;
                                }
                            }
                            ArrayList<String> labels2 = Sort2.Sort(Points, labels, asc);
                            LDBResult rt2 = GetMaxCountLabels(labels2, MaxCount);
                            rt.DataResult = rt2.DataResult;
                            rt.Result = LDBResult.RESULT_SUCCESS;
                            Reading = false;
                        }
                    }
                }
            }
            catch (Exception exc)
            {
                rt = new LDBResult();
                rt.Result = LDBResult.RESULT_FAILURE;
                rt.Message = exc.toString();
                Reading = false;
            }
        }
        return rt;
    }

    // Parameters are the "name=value&..." pairs in the last dot-separated part of a label
    public LDictionary GetParamsFromLabel(String Label)
    {
        LDictionary ret = new LDictionary();
        char[] ch = new char[1];
        ch[0] = '.';
        // A label without dots is parsed whole. Only items with exactly one "=" are kept, and
        // commas in values become dots before LValue parses them. For example,
        // "Car.List.price=3,5&x" gives price from "3.5" and drops x. The dictionary is not given
        // the label as its Name.
        String[] labelarr = Label.split("\\" + ch[0]);
        ch = new char[1];
        ch[0] = '&';
        String labelparams = labelarr[labelarr.length - 1];
        String[] labelparams2 = labelparams.split("\\" + ch[0]);
        for (int i = 1; i < labelparams2.length + 1; i++)
        {
            String[] str = labelparams2[i - 1].split("\\=");
            if (str.length == 2)
            {
                Object l = LValue.GetObjectFromString(str[1].replace(",","."));
                ret.Add(str[0], l);
            }
        }
        return ret;
    }

    /**
     * Scans the map once, decoding each label and reading past its offset. Labels that match
     * WhichContain through CompareLabelWithRequest are kept, password labels are dropped unless
     * AllowViewUsers is set, and the scan stops once MaxCount labels are kept.
     */
    public LDBResult GetAllLabels(String WhichContain,int MaxCount)
    {
        LDBResult ret = new LDBResult();
        while (Writing)
        {

        }
        LInputFile labels = null;
        try
        {
            if (Login == false)
            {
                ret.Result = LDBResult.RESULT_NO_LOGIN;
                ret.Message = "Incorrect database credentials";
            }
            else
            {
                if(AllowSelect == false)
                {
                    ret.Result = LDBResult.RESULT_NO_PERMISSION;
                    ret.Message = "This user is not allowed to select";
                }
                else
                {
                    // Set only here, so a refusal leaves no reader behind
                    Reading = true;
                    ArrayList<String> alllabels = new ArrayList<>();
                    labels = new LInputFile(context,MapFilename);
                    while (labels.Stream.getChannel().position() < labels.Stream.getChannel().size())
                    {
                        LValueResult labeldata = labels.Reader.ReadValue();
                        String str = (String) labeldata.Value;
                        str = DecodeLabel(str);
                        labeldata = labels.Reader.ReadValue();
                        long pos = (long) labeldata.Value;
                        // && binds tighter than ||, so an empty WhichContain accepts every entry
                        // without the duplicate check. A label with two map entries is then listed
                        // twice, while a non-empty request lists it once.
                        if (alllabels.contains(str) == false && CompareLabelWithRequest(str,WhichContain) == true || WhichContain.length() == 0)
                        {
                            if ((str.contains("LDB.Password") && AllowViewUsers == true) || str.contains("LDB.Password") == false)
                            {
                                alllabels.add(str);
                                // The count is checked after each kept label, so MaxCount 1 stops
                                // at the first label, and MaxCount 0 also stops after one, since 1
                                // >= 0.
                                if (MaxCount != MAX_COUNT_ALL)
                                {
                                    if (alllabels.size() >= MaxCount)
                                    {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    labels.Close();
                    ret.DataResult = alllabels;
                    Reading = false;
                    ret.Result = LDBResult.RESULT_SUCCESS;
                }
            }
        }
        catch (Exception exc)
        {
            if (labels != null) labels.Close();
            ret.Result = LDBResult.RESULT_FAILURE;
            ret.Message = exc.toString();
            Reading = false;
        }
        return ret;
    }

    /**
     * Returns the first record whose label ends in ID, as GetAllLabelsByID compares it, or null
     * when none matches.
     */
    public LDictionary GetLabelDataFromID(String ID)
    {
        ArrayList<String> Labels = GetAllLabelsByID(ID).DataResult;
        if (Labels.size() > 0)
        {
            return GetLabelData(Labels.get(0));
        }
        else
        {
            return null;
        }
    }

    /**
     * Reads every parameter of the record.
     */
    public LDictionary GetLabelData(String DataLabel)
    {
        ArrayList<String> emptyarr = new ArrayList<>();
        return GetLabelData(DataLabel, emptyarr);
    }

    /**
     * Reads the records for several labels in one pass over the map. Each map entry is compared,
     * with parameters stripped from both sides, against every requested label, and a match is read
     * at its offset, keeping only NeededParams (all when that list is empty). Only Login is
     * checked here. With a two-word sort, the records are ordered by a parameter of their stored
     * labels.
     */
    public LDBResult GetLabelsData(ArrayList<String> DataLabels, String sort, ArrayList<String> NeededParams)
    {
        LDBResult rt2 = new LDBResult();
        if (Login == false)
        {
            rt2.Result = LDBResult.RESULT_NO_LOGIN;
            rt2.Message = "Incorrect database credentials";
            return rt2;
        }
        else
        {
            while (Writing)
            {

            }
            Reading = true;
           LDBResult ret = null;
            LInputFile labels = new LInputFile(context,MapFilename);
            // Splitting an empty sort gives one element, so an empty sort skips both the key
            // lookup and the sorting.
            String[] str = sort.split(" ");
            ArrayList<LDictionary> ldatalist = new ArrayList<>();
            ArrayList<Object> Points = new ArrayList<>();
            try
            {
                while (labels.Stream.getChannel().position()<labels.Stream.getChannel().size())
                {
                    LValueResult v = labels.Reader.ReadValue();
                    String datalabel = (String) v.Value;
                    datalabel = DecodeLabel(datalabel);
                    v = labels.Reader.ReadValue();
                    long NewOffset = (long)v.Value;
                    // Example: the requested "Car.List.price=5&year=9" and the stored
                    // "Car.List.price=5&km=2" both reduce to "Car.List.price=5" and therefore
                    // match.
                    String CurrentDataLabel = GetLabelWithoutPar(datalabel);
                    for (int k = 1; k < DataLabels.size()+1; k++)
                    {
                        String DataLabel2 = GetLabelWithoutPar(DataLabels.get(k-1));
                        if (CurrentDataLabel.equals(DataLabel2))
                        {
                            LDictionary tmp = new LDictionary(datalabel);
                            LInputFile data = new LInputFile(context,DataFilename);
                            long recordstart = NewOffset;
                            // Each matched record opens its own reader on the data file and seeks
                            // to the mapped offset.
                            data.Stream.getChannel().position(recordstart);
                            // The stored label and the parameter count are read first to move past
                            // them; the dictionary takes the map's label as its Name.
                            LValueResult v1 = data.Reader.ReadValue();
                            String RealLabel = (String)v1.Value;
                            v1 = data.Reader.ReadValue();
                            int Count = (int)v1.Value;
                            for(int i=1;i<Count+1;i++)
                            {
                                v = data.Reader.ReadValue();
                                String Param = (String) v.Value;
                                Object Value = GetValueFromStr(data, DataLabel2);
                                Param = DecodeString(Param,DataLabel2);
                                boolean IsNeeded = false;
                                if (NeededParams.size() == 0)
                                {
                                    IsNeeded = true;
                                }
                                else
                                {
                                    for (int j = 1; j < NeededParams.size() + 1; j++)
                                    {
                                        if (Param.equals(NeededParams.get(j-1)))
                                        {
                                            IsNeeded = true;
                                        }
                                    }
                                }
                                if (IsNeeded == true)
                                {
                                    tmp.Add(Param, Value);
                                }
                            }
                            ldatalist.add(tmp);
                            // The sort key comes from the stored label's own parameters, not from
                            // the record's values.
                            LDictionary ldata = GetParamsFromLabel(datalabel);
                            boolean IsFound = false;
                            for (int x = 1; x < ldata.Values.size() + 1; x++)
                            {
                                if (str.length == 2)
                                {
                                    if (ldata.Names.get(x - 1).equals(str[0]))
                                    {
                                        int Type = LValue.DetermineType(ldata.GetValue(str[0]));
                                        if (Type == LValue.TYPE_STRING)
                                        {
                                            double double2 = GetStringPoints((String) ldata.GetValue(str[0]));
                                            Points.add(double2);
                                        }
                                        else
                                        {
                                            Points.add(ldata.GetValue(str[0]));
                                        }
                                        IsFound = true;
                                    }
                                }
                            }
                            // A record without the sort name still gets the key 1.0.
                            if (IsFound == false)
                            {
                                Points.add(1.0);
                            }
                            data.Stream.close();
                        }
                    }
                    // Stops the map scan once as many records have been read as labels were
                    // requested.
                    if (ldatalist.size() == DataLabels.size())
                    {
                        break;
                    }
                }
                ret = new LDBResult(LDBResult.RESULT_SUCCESS);
                ret.Result = LDBResult.RESULT_SUCCESS;
                ret.AffectedObjects = ldatalist.size();
                ret.DataResult = ldatalist;
                if (str.length == 2)
                {
                    LSort Sort = new LSort();
                    boolean asc = true;
                    if (str[1].toLowerCase().equals("desc"))
                    {
                        asc = false;
                    }
                    ret.DataResult = Sort.Sort(Points, ldatalist, asc);
                }
            }
            catch(Exception exc)
            {
                ret = new LDBResult(LDBResult.RESULT_FAILURE);
                ret.Message = exc.toString();
                ret.DataResult = ldatalist;
            }
            Reading = false;
            return ret;
        }
    }


    /**
     * Finds the first map entry whose label, without parameters after the first "&", equals
     * DataLabel's and reads that record from its offset. Returns null when not logged in, when no
     * entry matches, or when reading throws. The result is named DataLabel as given, not with the
     * stored label.
     */
    public LDictionary GetLabelData(String DataLabel,ArrayList<String> NeededParams)
    {
        if (Login == false)
        {
            return null;
        }
        else
        {
            while (Writing)
            {

            }
            Reading = true;
            LDictionary ldata = null;
            ldata = new LDictionary(DataLabel);
            String DataLabel2 = GetLabelWithoutPar(DataLabel.toString());
            LInputFile labels = new LInputFile(context,MapFilename);
            try
            {
                while (labels.Pos() < labels.Stream.getChannel().size())
                {
                    LValueResult v = labels.Reader.ReadValue();
                    String datalabel = (String) v.Value;
                    datalabel = DecodeLabel(datalabel);
                    v = labels.Reader.ReadValue();
                    long NewOffset = (long) v.Value;
                    datalabel = GetLabelWithoutPar(datalabel);
                    // The first matching entry wins, so if AddLabel stored the same label twice,
                    // the earlier record is read.
                    if (datalabel.equals(DataLabel2) == true)
                    {
                        long recordstart = NewOffset;
                        LInputFile data = new LInputFile(context,DataFilename);
                        data.Stream.getChannel().position(recordstart);
                        v = data.Reader.ReadValue();
                        String RealLabel = (String) v.Value;
                        v = data.Reader.ReadValue();
                        int Count = (int) v.Value;
                        for (int i = 1; i < Count + 1; i++)
                        {
                            v = data.Reader.ReadValue();
                            String Param = (String) v.Value;
                            Object Value = GetValueFromStr(data,DataLabel2);
                            Param = DecodeString(Param,DataLabel2);
                            boolean IsNeeded = false;
                            if (NeededParams.size() == 0)
                            {
                                IsNeeded = true;
                            }
                            else
                            {
                                for (int k = 1; k < NeededParams.size() + 1; k++)
                                {
                                    String par1 = Param;
                                    String par2 = NeededParams.get(k - 1);
                                    if (par1.equals(par2))
                                    {
                                        IsNeeded = true;
                                    }
                                }
                            }
                            if (IsNeeded == true)
                            {
                                ldata.Add(Param, Value);
                            }
                        }
                        data.Close();
                        labels.Close();
                        Reading = false;
                        return ldata;
                    }
                }
            }
            catch (Exception exc)
            {
                Reading = false;
                labels.Close();
            }
            Reading = false;
            return null;
        }
    }

    /**
     * Deletes one label through DeleteLabels, which applies the delete check; password labels are
     * not deleted.
     */
    public LDBResult DeleteLabel(String Label)
    {
        LDBResult ret = new LDBResult();
        if (Login == false)
        {
            ret.Result = LDBResult.RESULT_NO_LOGIN;
            ret.Message = "Incorrect database credentials";
            return ret;
        }
        ArrayList<String> arr = new ArrayList<>();
        arr.add(Label);
        return DeleteLabels(arr);
    }

    /**
     * Replaces the record stored under Label with Label2's parameters by deleting and re-adding
     * it; password records need AllowViewUsers. Label2 is written under Label, not under Label2's
     * own Name.
     */
    public LDBResult UpdateLabel(String Label, LDictionary Label2)
    {
        LDBResult ret = new LDBResult();
        if (Login == false)
        {
            ret.Result = LDBResult.RESULT_NO_LOGIN;
            ret.Message = "Incorrect database credentials";
        }
        else
        {
            if (AllowUpdate == false)
            {
                ret.Result = LDBResult.RESULT_NO_PERMISSION;
                ret.Message = "This user is not allowed to update";
            }
            else
            {
                if (Label.contains("LDB.Password") && AllowViewUsers == false)
                {
                    ret.Result = LDBResult.RESULT_NO_PERMISSION;
                    ret.Message = "User data cannot be updated by this user";
                }
                else
                {
                    // The old record goes first, and only when the new one may be added (else the
                    // add's refusal is the answer); a refused or failed step is the answer
                    if (AllowAdd == false)
                    {
                        ret = AddLabel(Label, Label2);
                    }
                    else
                    {
                        ret = DeleteLabel(Label);
                        if (ret.Result == LDBResult.RESULT_SUCCESS)
                        {
                            ret = AddLabel(Label, Label2);
                        }
                    }
                }
            }
        }
        return ret;
    }

    public boolean IsLoggedIn()
    {
        return Login;
    }

    /**
     * Stores Data under its own Name.
     */
    public LDBResult AddLabel(LDictionary Data)
    {
        return AddLabel(Data.Name, Data);
    }

    /**
     * Turns each "_<A_L>_" back into a dot, so "Car_<A_L>_Red" becomes "Car.Red".
     */
    public String GetLabel(String stream)
    {
        stream = stream.replace("_<A_L>_",".");
        return stream;
    }

    /**
     * Returns the label unchanged. Labels read from the map or data file pass through here, and
     * EncodeLabel is its counterpart on writes.
     */
    String DecodeLabel(String Label)
    {
        return Label;
    }

    String EncodeLabel(String Label)
    {
        return Label;
    }

    /**
     * Returns the string unchanged. Parameter names written by AddLabel and UpdateDataStream, and
     * string values written by WriteValueToStr, pass through here with their record's label.
     */
    String EncodeString(String Str, String Label)
    {
        return Str;
    }

    String DecodeString(String Str, String Label)
    {
        return Str;
    }

    /**
     * Appends several records through one pair of open writers. The result is always
     * RESULT_SUCCESS, and AffectedObjects tells how many records were written, e.g. 3 of 5 when
     * two were refused.
     */
    public LDBResult AddLabels(ArrayList<LDictionary> data)
    {
        LOutputFile writer = new LOutputFile(context,DataFilename,false);
        LOutputFile mapwriter = new LOutputFile(context,MapFilename,false);
        int Affected = 0;
        String ex = "";
        for(int i=1;i<data.size()+1;i++)
        {
            LDBResult ret = AddLabel(data.get(i-1).Name,data.get(i-1),writer,mapwriter);
            if (ret.Result == LDBResult.RESULT_SUCCESS)
            {
                Affected++;
            }
            else
            {
                ex += ret.Message + " ";
            }
        }
        writer.Close();
        mapwriter.Close();
        LDBResult ret2 = new LDBResult();
        ret2.Result = LDBResult.RESULT_SUCCESS;
        ret2.AffectedObjects = Affected;
        return ret2;
    }

    /**
     * Opens the data and map files, appends one record with its map entry, and closes both.
     */
    public LDBResult AddLabel(String Label, LDictionary Data)
    {
        LOutputFile writer = new LOutputFile(context,DataFilename,false);
        LOutputFile mapwriter = new LOutputFile(context,MapFilename,false);
        LDBResult ret = AddLabel(Label,Data,writer,mapwriter);
        writer.Close();
        mapwriter.Close();
        return ret;
    }

    /**
     * Encodes only String values; other values are passed to WriteVal as they are.
     */
    public void WriteValueToStr(LOutputFile Stream, Object Value, String Label)
    {
        Object NewValue = Value;
        if(Value instanceof String)
        {
            String Str = (String) Value;
            NewValue = EncodeString(Str,Label);
        }
        Stream.Writer.WriteVal(NewValue);
    }

    /**
     * Reads exactly one value, so a caller must call it once per stored value to keep the reader
     * aligned. Strings are decoded with the record's label.
     */
    public Object GetValueFromStr(LInputFile Stream, String Label)
    {
        LValueResult v2 = Stream.Reader.ReadValue();
        Object Value = v2.Value;
        Object NewValue = Value;
        if(LValue.DetermineType(Value) == LValue.TYPE_STRING)
        {
            String Str = (String) Value;
            NewValue = DecodeString(Str,Label);
        }
        return NewValue;
    }

    /**
     * Appends one record and its map entry. A record is its encoded label, the parameter count,
     * and then each name followed by its value. The map entry is the same encoded label plus the
     * offset where the record starts. The label written is iLabel, not Data.Name. No check is made
     * for an existing record, so adding a label twice leaves two records and two map entries.
     */
    public LDBResult AddLabel(String iLabel, LDictionary Data,LOutputFile writer, LOutputFile mapwriter)
    {
        LDBResult ret;
        if (Login == false)
        {
            ret = new LDBResult();
            ret.Result = LDBResult.RESULT_NO_LOGIN;
            ret.Message = "Incorrect database credentials";
            return ret;
        }
        else
        {
            if (AllowAdd == false)
            {
                ret = new LDBResult();
                ret.Result = 4;
                ret.Message = "This user is not allowed to add data";
                return ret;
            }
        }
        try
        {
            // A null value is replaced by LValue.GetNValue of the parameter's declared type, so
            // every stored parameter has a value of its type to write.
            for(int i=1;i<Data.Values.size()+1;i++)
            {
                if(Data.Values.get(i-1) == null)
                {
                    Object val = LValue.GetNValue((byte) Data.Types.get(i-1));
                    Data.Values.set(i-1,val);
                }
            }
            // Waits for any other append on this instance, then claims Writing so that readers
            // spin until this record and its map entry are written.
            while (Writing)
            {

            }
            Writing = true;
            // Both files are positioned at their end, so appends only grow them. For example, a
            // 120-byte data file gets the record at offset 120, and the map gets the entry
            // ("Car.Red", 120).
            writer.Stream.getChannel().position(writer.Stream.getChannel().size());
            long startpos = writer.Stream.getChannel().position();
            String ime = iLabel;
            String encodedime = EncodeLabel(ime);
            writer.Writer.WriteString(encodedime);
            writer.Writer.WriteInt(Data.Values.size());
            for (int x = 1; x < Data.Values.size() + 1; x++)
            {
                String Param = (String) Data.Names.get(x - 1);
                Object Value = Data.Values.get(x - 1);
                Param = EncodeString(Param,ime);
                writer.Writer.WriteString(Param);
                WriteValueToStr(writer, Value, ime);
            }
            mapwriter.Stream.getChannel().position(mapwriter.Stream.getChannel().size());
            mapwriter.Writer.WriteString(encodedime);
            mapwriter.Writer.WriteLong(startpos);
            // The map is flushed before the data file.
            mapwriter.Stream.flush();
            writer.Stream.flush();
            ret = new LDBResult();
            ret.Result = LDBResult.RESULT_SUCCESS;
            Writing = false;
        }
        catch (Exception exc)
        {
            // Writing is cleared on failure too, so a throw here does not leave every reader
            // spinning.
            Writing = false;
            ret = new LDBResult();
            ret.Result = LDBResult.RESULT_FAILURE;
            ret.Message = exc.toString();
        }
        return ret;
    }
}
