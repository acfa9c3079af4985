/*
 * Carries one database request between a client and an LDB44 store: the integer Action picks the
 * operation and the other public fields hold its arguments. A request is built through a
 * constructor (plus SetLogin for credentials and ID), flattened by EncodeRequest into a list that
 * starts with a "Data" dictionary followed by action-specific records, a labels block and logic
 * blocks, and written out with ToStr. The receiving side rebuilds it through the ArrayList or
 * LReaderWriter constructor, both of which call DecodeRequest, so the two methods must keep the
 * same element order for every action. PerformAction then branches on Action, calls the matching
 * LDB44 method and returns an LDBResult stamped with the request ID, turning exceptions into
 * failure results in most branches.
 */
package ldata.co.il.sensorstester.LDB;

import java.util.ArrayList;
import java.util.Calendar;

public class LDBRequest
{



    /**
     * Records sent with the add-labels, alter, update and join actions; EncodeRequest appends each
     * one after the Data header, and DecodeRequest adds them back from index 1 onward.
     */
    public ArrayList LDatas = new ArrayList();

    /**
     * Url, Filename, Path, Username, Password and ID are set together by SetLogin; every
     * PerformAction branch copies ID onto its result so the caller can match answers to requests.
     */
    public String Url = "", ID = "",Username="",Password="",Filename="",Path = "";
    /**
     * Used only by the add-user and update-user actions: the second account's name and password,
     * and the new name and password to set.
     */
    public String UsernameToUpdate="",PasswordToUpdate="",NewUsername="",NewPassword="";
    /**
     * Permission flags for the account being created or updated; EncodeRequest and DecodeRequest
     * carry them only for ACTION_ADD_USER and ACTION_UPDATE_USER_DATA.
     */
    public boolean AllowSelect=false,AllowAdd=false,AllowUpdate=false,AllowViewUsers=false,AllowDelete=false,AllowAlter=false;
    /**
     * Join arguments for ACTION_JOIN, set only by the join constructor or by DecodeRequest.
     */
    String SourceName = "", TargetName = "", TargetLabel = "";
    /**
     * Passed to LDB44.Join; it is always encoded as a "JoinThese" dictionary, even when empty, so
     * DecodeRequest can cast that key without a check.
     */
    ArrayList JoinThese = new ArrayList();
    /**
     * Defaults to 1, which equals ACTION_SELECT.
     */
    public int Action = 1;
    /**
     * A limit on returned rows; MAX_COUNT_ALL (-1) means no limit, and the select branches trim
     * only when a different value is set.
     */
    public int MaxCount = MAX_COUNT_ALL;
    /**
     * Single filter used by the select actions whenever LogicList is empty.
     */
    public LogicEntry Entry = new LogicEntry();
    /**
     * Holds LogicEntry objects for the select and delete actions but LogicEntries objects for
     * ACTION_SELECT_LOGIC_ENTRIES; EncodeRequest and DecodeRequest cast by action, so mixing the
     * two types breaks encoding.
     */
    public ArrayList LogicList = new ArrayList();
    public String Condition = "";
    public String Sort = "";
    /**
     * Label names to act on; for the select and delete actions an empty list means the labels are
     * first looked up from Condition.
     */
    public ArrayList Labels = new ArrayList();
    /**
     * Filter for ACTION_SELECT_LOGIC_ENTRIES when LogicList is empty.
     */
    public LogicEntries Entries = new LogicEntries(LogicEntry.GLOBAL_AND);
    /**
     * Location fields are only encoded and decoded here; no PerformAction branch reads them.
     */
    public double Latitude = -1, Longitude = -1;
    public int DistanceLogic = 2;
    public double Distance = -1;
    /**
     * Single record for ACTION_ADD_LABEL, and the record carried for ACTION_CUSTOM.
     */
    public LDictionary LData;
    
    public LDBRequest(int Action)
    {
        super();
        this.Action=Action;
    }
    
    
    public LDBRequest(int Action,String Condition)
    {
        super();
        this.Action=Action;
        this.Condition=Condition;
    }
    
    
    
    public LDBRequest(int Action,String select,String Sort)
    {
        super();
        this.Action=Action;
        this.Condition=select;
        this.Sort=Sort;
    }
    
    
    public LDBRequest(int Action,String select,String Sort,LogicEntry logic)
    {
        super();
        this.Action=Action;
        this.Condition=select;
        this.Entry=logic;
        this.Sort=Sort;
    }
    
    
    public LDBRequest(int Action,
            String NewUsername,String NewPassword,
            boolean AllowSelect,
            boolean AllowAdd,
            boolean AllowUpdate,
            boolean AllowAlter,
            boolean AllowViewUsers,
            boolean AllowDelete
            )
    {
        super();
        this.Action=Action;
        this.NewUsername=NewUsername;
        this.NewPassword=NewPassword;
        this.AllowAdd=AllowAdd;
        this.AllowSelect=AllowSelect;
        this.AllowDelete=AllowDelete;
        this.AllowViewUsers=AllowViewUsers;
        this.AllowUpdate=AllowUpdate;
        this.AllowAlter=AllowAlter;
    }
    
    
    public LDBRequest(int Action,String select,ArrayList LogicList,String Sort)
    {
        super();
        this.Action=Action;
        this.Condition=select;
        this.LogicList=LogicList;
        this.Sort=Sort;
    }
    
    
    public LDBRequest(int Action,String select,LogicEntries entries,String Sort)
    {
        super();
        this.Action=Action;
        this.Condition=select;
        this.Entries=entries;
        this.Sort=Sort;
    }
    
    
        public LDBRequest(int Action,String select,LogicEntry Entry,String Sort)
    {
        super();
        this.Action=Action;
        this.Condition=select;
        this.Entry=Entry;
        this.Sort=Sort;
    }
    
    
    /**
     * The one list argument goes to Labels for ACTION_DELETE, ACTION_SELECT_ALL_LABELS_FROM_IDS
     * and ACTION_GET_LABELS_DATA, and to LDatas for any other action; for example ACTION_DELETE
     * with ["a","b"] fills Labels, while ACTION_ADD_LABELS fills LDatas.
     */
    public LDBRequest(int Action,ArrayList LDatasLabels)
    {
        super();
        if ((Action!=ACTION_DELETE) && (Action!=ACTION_SELECT_ALL_LABELS_FROM_IDS) && (Action!=this.ACTION_GET_LABELS_DATA))
        {
            LDatas=LDatasLabels;
        }
        else
        {
            Labels = LDatasLabels;
        }
        this.Action=Action;
    }
    
    
        /**
         * Same routing of the list as the two-argument list constructor, plus a sort order.
         */
        public LDBRequest(int Action,ArrayList LDatasLabels,String Sort)
    {
        super();
        if ((Action!=ACTION_DELETE) && (Action!=ACTION_SELECT_ALL_LABELS_FROM_IDS) && (Action!=this.ACTION_GET_LABELS_DATA))
        {
            LDatas=LDatasLabels;
        }
        else
        {
            Labels = LDatasLabels;
        }
        this.Sort=Sort;
        this.Action=Action;
    }
    
    
        /**
         * Builds an ACTION_JOIN request; these are the only fields that LDB44.Join receives in
         * PerformAction besides LDatas.
         */
        public LDBRequest(int Action,ArrayList LDatas,String SourceName,String TargetName,String TargetLabel,ArrayList JoinThese)
    {
        super();
        this.Action=Action;
        this.LDatas=LDatas;
        this.SourceName=SourceName;
        this.TargetName=TargetName;
        this.TargetLabel=TargetLabel;
        this.JoinThese=JoinThese;
    }
    
    
    
    public LDBRequest(int Action,ArrayList Labels,ArrayList LogicList,String Sort)
    {
        super();
        this.Action=Action;
        this.LogicList=LogicList;
        this.Sort=Sort;
        this.Labels=Labels;
    }
    
    public LDBRequest(int Action,ArrayList Labels,LogicEntry Entry,String Sort)
    {
        super();
        this.Action=Action;
        this.Labels=Labels;
        this.Entry=Entry;
        this.Sort=Sort;
    }
    
    
    public LDBRequest(int Action,LDictionary LData)
    {
        super();
        this.LData=LData;
        this.Action=Action;
    }
    
    
    /**
     * Rebuilds a request from the list produced by EncodeRequest; other fields keep their declared
     * defaults until DecodeRequest overwrites them.
     */
    public LDBRequest(ArrayList LData)
    {
        DecodeRequest(LData);
    }
    
    
    /**
     * Reads the list written by ToStr and decodes it, so the reader must sit at the start of that
     * dictionary array.
     */
    public LDBRequest(LReaderWriter Reader)
    {
        DecodeRequest(Reader.ReadLDictionaryArray());
    }
    
    
    /**
     * Runs the request against ldb and returns one LDBResult. Action is compared against each
     * constant in turn; an action with no branch, including ACTION_CUSTOM, falls through to a "NO
     * ACTION" failure.
     */
    public LDBResult PerformAction(LDB44 ldb)
    {
        LDBResult lrt=null;
         
         // Unlike most branches, this one has no try/catch, so an exception from
         // SelectLabelsByLabel reaches the caller instead of becoming a failure result.
         if (Action==LDBRequest.ACTION_SELECT_LABELS_LOGIC)
         {
             lrt=null;
            if (ldb!=null)
            {
             lrt = ldb.SelectLabelsByLabel(Condition,Sort,Entry,MaxCount);
            }
             lrt.ID=ID;
         }
         else
         if (Action==LDBRequest.ACTION_SELECT_BY_LABEL_LOGIC_AND_DELETE)
         {
             lrt=new LDBResult();
             LDBResult rt;
             try
             {
              rt = ldb.SelectByLabel(Condition,Sort,Entry,LDBRequest.MAX_COUNT_ALL);
              ArrayList Labels = new ArrayList();
              // Index runs from 1 to size and reads get(i-1), so each selected entry is visited
              // once; its Name is the label handed to the delete.
              for (int i=1;i<rt.DataResult.size()+1;i++)
              {
                LDictionary ldata = (LDictionary)rt.DataResult.get(i-1);
                Labels.add(ldata.Name);
              }
              // The delete result is overwritten right away by rt, so the caller sees the selected
              // data; SelectByLabel reports LDB4's success code, translated here as for action 50.
              lrt=ldb.DeleteFromDataStream(Labels);
              lrt=rt;
              if (rt.Message.equals("")) lrt.Result=LDBResult.RESULT_SUCCESS;
              lrt.ID=ID;
             }
             catch(Exception exc)
             {
                 lrt.Message=exc.toString();
                 lrt.ID=ID;
                 lrt.Result=LDBResult.RESULT_FAILURE;
             }
         }
         else
         if (Action==LDBRequest.ACTION_DEFRAG)
         {
             lrt=new LDBResult();
             try
             {
              ldb.Defrag();
              lrt.Result=LDBResult.RESULT_SUCCESS;
              lrt.ID=ID;
             }
             catch(Exception exc)
             {
                 lrt.Message=exc.toString();
                 lrt.ID=ID;
                 lrt.Result=LDBResult.RESULT_FAILURE;
             }
         }
         else
      
         if (Action==LDBRequest.ACTION_GET_LABELS_DATA)
         {
             lrt=new LDBResult();
             try
             {

              lrt=ldb.GetLabelsData(Labels,Sort,new ArrayList());
              lrt.ID=ID;
             }
             catch(Exception exc)
             {
                 lrt.Message=exc.toString();
                 lrt.ID=ID;
                 lrt.Result=LDBResult.RESULT_FAILURE;
             }
         }
         
         
         
         else
          if (Action==LDBRequest.ACTION_SELECT_BY_LABEL_LOGIC_DELETE)
         {
             lrt=new LDBResult();
             LDBResult rt;
             try
             {
               // Here the DataResult of SelectLabelsByLabel goes straight to DeleteFromDataStream
               // as the label list, without taking Name from each entry as action 110 does.
               rt = ldb.SelectLabelsByLabel(Condition,Sort,Entry,MaxCount);
               lrt = ldb.DeleteFromDataStream(rt.DataResult);
               // Result is set to success whatever DeleteFromDataStream reported, as long as no
               // exception was thrown.
               lrt.Result=LDBResult.RESULT_SUCCESS;
               lrt.ID=ID;
             }
             catch(Exception exc)
             {
                 lrt.Message=exc.toString();
                 lrt.ID=ID;
                 lrt.Result=LDBResult.RESULT_FAILURE;
             }
         }
         else
         if (Action==LDBRequest.ACTION_SELECT_DELETE)
         {
             lrt=new LDBResult();
             LDBResult rt;
             try
             {
                // Chooses among four Select overloads: explicit Labels versus the Condition
                // string, and the LogicList versus the single Entry when the list is null or
                // empty.
                if (Labels.size()!=0)
                {
                 if ((LogicList!=null) && (LogicList.size()!=0))
                   rt = ldb.Select(Labels,LogicList,true,Sort,MaxCount);
                 else
                    rt = ldb.Select(Labels,Entry,true,Sort,MaxCount);
                }
                else
                {
                 if ((LogicList!=null) && (LogicList.size()!=0))
                    rt = ldb.Select(Condition,LogicList,true,Sort,MaxCount );
                 else
                   rt = ldb.Select(Condition,Entry,true,Sort,MaxCount);
                }
                // Trims to the first MaxCount rows; for example MaxCount 3 with 5 rows keeps rows
                // 0 to 2. With MAX_COUNT_ALL, or when no more than MaxCount rows came back, the
                // list is kept as is.
                if ((MaxCount!=MAX_COUNT_ALL) && (rt.DataResult.size() > MaxCount))
              {
                  //check if actually the select command did not limited the max values allowed.
                  
                  ArrayList rtr = new ArrayList();
                  for (int i=1;i<MaxCount+1;i++)
                  {
                      rtr.add(rt.DataResult.get(i-1));
                  }
                  rt.DataResult=rtr;       
              }
                // Only the names of the kept rows are deleted, so the trim above also limits what
                // is removed.
                ArrayList l = new ArrayList();
                for (int i=1;i<rt.DataResult.size()+1;i++)
                {
                 LDictionary ldata = (LDictionary)rt.DataResult.get(i-1);
                 l.add(ldata.Name);
                }
                lrt = ldb.DeleteFromDataStream(l);
                // The delete result's entries have any "Label" value moved into Name before being
                // returned.
                LDBRequest.UpdateLDictionaryListLabels(lrt.DataResult);
              lrt.Result=LDBResult.RESULT_SUCCESS;
              lrt.ID=ID;
             }
             catch(Exception exc)
             {
                 lrt.Message=exc.toString();
                 lrt.ID=ID;
                 lrt.Result=LDBResult.RESULT_FAILURE;
             }
         }
         else
    if (Action==LDBRequest.ACTION_SELECT_BY_LABEL_LOGIC)
         {
             lrt=new LDBResult();
             try
             {
              LDBResult rt = ldb.SelectByLabel(Condition,Sort,Entry,MaxCount);
              lrt=rt;
              // As for action 40: a found set (4 with no message) is 1; a refusal keeps its answer
              if (rt.Message.equals("")) lrt.Result=LDBResult.RESULT_SUCCESS;
              lrt.ID=ID;
             }
             catch(Exception exc)
             {
                 lrt.Message=exc.toString();
                 lrt.ID=ID;
                 lrt.Result=LDBResult.RESULT_FAILURE;
             }
         }
    
    else
    if (Action==LDBRequest.ACTION_SELECT_BY_LABEL)
    {
        // Branches 40, 50 and 110 return the store's result object itself, only adjusting Result
        // and ID, so its DataResult and Message pass through.
        lrt=new LDBResult();
        try
        {
            LDBResult rt = ldb.SelectByLabel(Condition,Sort,MaxCount);
            lrt=rt;
            // LDB4 gives a found set its success code 4 with no message; a refusal keeps its
            // Result and Message
            if (rt.Message.equals("")) lrt.Result=LDBResult.RESULT_SUCCESS;
            lrt.ID=ID;
        }
        catch(Exception exc)
        {
            lrt.Message=exc.toString();
            lrt.ID=ID;
            lrt.Result=LDBResult.RESULT_FAILURE;
        }
    }
    else
    if (Action==LDBRequest.ACTION_SELECT_ALL_LABELS_FROM_IDS)
    {
      lrt=new LDBResult();
      try
      {
        // The label list from GetAllLabelsFromIDs is packed into a single LDictionary, so the
        // caller gets one DataResult element and not one per label.
        ArrayList rt = ldb.GetAllLabelsFromIDs(Labels).DataResult;
        lrt.Result=LDBResult.RESULT_SUCCESS;
        lrt.ID=ID;
        LDictionary ldata = new LDictionary();
        ldata.FromArrayList(rt);
        lrt.DataResult.add(ldata);
      }
      catch(Exception exc)
      {
          lrt.Message=exc.toString();
          lrt.ID=ID;
          lrt.Result=LDBResult.RESULT_FAILURE;
      }
    }
    else
    if (Action==LDBRequest.ACTION_GET_TIME)
    {
        // Answers with the current time converted by LDTime.ToSecondUnits, sent as text in
        // Message; ldb is not used.
        lrt=new LDBResult(LDBResult.RESULT_SUCCESS);
        LDTime time = new LDTime();
        lrt.Message=""+time.ToSecondUnits(Calendar.getInstance().getTimeInMillis());
        lrt.ID=ID;
    }
    else
    if (Action==LDBRequest.ACTION_JOIN)
    {
        try
        {
         // Join returns its own result, so on success nothing is set here except ID.
         lrt = ldb.Join(LDatas, this.SourceName,
                    this.TargetName,
                    this.TargetLabel, this.JoinThese);
        lrt.ID=ID;
        }
        catch(Exception exc)
        {
            // lrt is created only here because this branch has no prior new LDBResult; the failure
            // result carries the exception text.
            lrt=new LDBResult(LDBResult.RESULT_FAILURE);
            lrt.Message=exc.toString();
            lrt.ID=ID;
        }
    }
    else
    if (Action==LDBRequest.ACTION_UPDATE_USER_DATA)
    {
        lrt=new LDBResult();
        try
        {
          int rt = ldb.UpdateUserData(Username, Password,
          UsernameToUpdate, PasswordToUpdate, NewUsername, NewPassword, 
          AllowAdd, AllowUpdate, AllowDelete, AllowSelect, AllowAlter, AllowViewUsers
          );
          lrt.ID=ID;
          // UserResult maps the store's integer answer onto LDBResult codes; any code it does not
          // list becomes a failure.
          lrt.Result=UserResult(rt);
        }
        catch(Exception exc)
        {
            lrt.Message=exc.toString();
            lrt.ID=ID;
            lrt.Result=LDBResult.RESULT_FAILURE;
        }
    }
    else
    if (Action==LDBRequest.ACTION_ADD_USER)
    {
        lrt=new LDBResult();
        try
        {
          // Argument order differs from the constructor (add, update, delete, select, alter, view
          // users), so any change must follow CreateNewUser's parameter order, not the field
          // order.
          int rt = ldb.CreateNewUser(Username, Password, NewUsername, NewPassword, 
          AllowAdd, AllowUpdate, AllowDelete, AllowSelect,
          AllowAlter, AllowViewUsers
          );
          lrt.ID=ID;
          lrt.Result=UserResult(rt);
        }
        catch(Exception exc)
        {
            lrt.Message=exc.toString();
            lrt.ID=ID;
            lrt.Result=LDBResult.RESULT_FAILURE;
        }
    }
    else
    if (Action==LDBRequest.ACTION_GET_LABEL_DATA)
    {
        lrt=new LDBResult();
        try
        {
          // Condition is used as the label name here; the entry found is returned as the only
          // DataResult element with its "Label" value moved into Name.
          LDictionary rt = ldb.GetLabelData(Condition);
          if (rt!=null)
          {
                lrt.Result=LDBResult.RESULT_SUCCESS;
                lrt.DataResult.add(rt);
                lrt.ID=ID;
                UpdateLDictionaryLabel(rt);
          }
          else
          {
              lrt.Result=LDBResult.RESULT_FAILURE;
              lrt.ID=ID;
              UpdateLDictionaryLabel(rt);
          }
      } catch(Exception exc)
        {
            lrt.Message=exc.toString();
            lrt.ID=ID;
            lrt.Result=LDBResult.RESULT_FAILURE;
        }
    }
    else
    if (Action==LDBRequest.ACTION_LOGIN)
    {
        // Reports only whether ldb is already logged in; this branch does not use the request's
        // Username or Password.
        lrt=new LDBResult();
        if (ldb.IsLoggedIn())
        {
              lrt.Result=LDBResult.RESULT_SUCCESS;
        }
        else
            lrt.Result=LDBResult.RESULT_NO_LOGIN;
        lrt.ID=ID;
    }
    else
    if (Action==LDBRequest.ACTION_ADD_LABEL)
    {
        lrt=new LDBResult();
        try
        {
          // Moves the record's "Label" value into Name before storing, so the label key is the
          // entry name and not a field.
          UpdateLDictionaryLabel(LData);
          lrt = ldb.AddLabel(LData);
          lrt.ID=ID;
      } catch(Exception exc)
        {
            lrt.Message=exc.toString();
            lrt.ID=ID;
            lrt.Result=LDBResult.RESULT_FAILURE;
        }
    }
    else    
    if (Action==LDBRequest.ACTION_ADD_LABELS)
    {
        lrt=new LDBResult();
        try
      {
        // Success requires AddLabels to report exactly as many affected objects as records sent;
        // for example 5 records with AffectedObjects 4 give a failure carrying the store's
        // message.
        LDBResult rt = ldb.AddLabels(LDatas);
        int count = rt.AffectedObjects;
        if(count==LDatas.size())
        {
                lrt.Result=LDBResult.RESULT_SUCCESS;
                lrt.AffectedObjects=count;
                lrt.ID=ID;
        }
        else
        {
                lrt.Result=LDBResult.RESULT_FAILURE;
                lrt.Message=rt.Message;
                lrt.ID=ID;
        }
      } catch(Exception exc)
        {
            lrt.Message=exc.toString();
            lrt.Result=LDBResult.RESULT_FAILURE;
            lrt.ID=ID;
        }
    }
    else
    if (Action==LDBRequest.ACTION_DELETE)
    {
      lrt=new LDBResult();
      try
      {
          // With an empty Labels list, every label matching Condition is looked up first (no count
          // limit) and all of them are deleted.
          ArrayList labels = Labels;
          if (Labels.size()==0)
          {
             labels = ldb.GetAllLabels(Condition, MAX_COUNT_ALL).DataResult;
          }
      
      lrt=ldb.DeleteFromDataStream(labels);
       lrt.ID=ID;
      }
      catch (Exception exc)
      {
                    lrt.Message=exc.toString();
                    lrt.ID=ID;
                    lrt.Result=LDBResult.RESULT_FAILURE;
      }
    }
   else
    if (Action==LDBRequest.ACTION_SELECT)
    {
        lrt=new LDBResult();
        try
        {
          // Replaces the request's own Labels field with the labels found from Condition, so a
          // second PerformAction call on the same object reuses them.
          if (Labels.size()==0)
          {
           Labels=ldb.GetAllLabels(Condition,MAX_COUNT_ALL).DataResult;
          }
          // The store's Result and Message are kept, so a refusal reaches the caller
          if (LogicList.size() == 0)
          {
              lrt = ldb.Select(Labels, Entry, true, Sort,MaxCount);
          }
          else
              lrt = ldb.Select(Labels, LogicList, true, Sort,MaxCount);
          // Trim step as in action 60, for example MaxCount 2 with 4 rows keeps the first 2;
          // AffectedObjects below then counts the trimmed list.
          if ((MaxCount!=MAX_COUNT_ALL) && (lrt.DataResult.size() > MaxCount))
          {
              //check if actually the select command did not limited the max values allowed.
              
              ArrayList rt = new ArrayList();
              for (int i=1;i<MaxCount+1;i++)
              {
                  rt.add(lrt.DataResult.get(i-1));
              }
              lrt.DataResult=rt;       
          }
          LDBRequest.UpdateLDictionaryListLabels(lrt.DataResult);
          lrt.AffectedObjects=lrt.DataResult.size();
          lrt.ID=ID;
        }
        catch(Exception exc)
        {
            lrt.Message=exc.toString();
            lrt.ID= ID;
            lrt.Result=LDBResult.RESULT_FAILURE;
        }
     }
    else
    if (Action==LDBRequest.ACTION_SELECT_LOGIC_ENTRIES)
    {
        lrt=new LDBResult();
        try
      {
        if (Labels.size()==0)
            Labels = ldb.GetAllLabels(Condition,"",MAX_COUNT_ALL).DataResult;
              if (LogicList.size() == 0)
          {
              // Only the DataResult is taken from SelectLogicEntries; its Result and Message are
              // dropped and success is set below unless an exception was thrown.
              lrt.DataResult = ldb.SelectLogicEntries( Labels, Entries, true, Sort).DataResult;
          }
          else
              lrt.DataResult = ldb.SelectLogicEntries( Labels, LogicList, true, Sort).DataResult;
          if ((MaxCount!=MAX_COUNT_ALL) && (lrt.DataResult.size() > MaxCount))
          {
              //check if actually the select command did not limited the max values allowed.
              
              ArrayList rt = new ArrayList();
              for (int i=1;i<MaxCount+1;i++)
              {
                  rt.add(lrt.DataResult.get(i-1));
              }
              lrt.DataResult=rt;       
          }
          
                LDBRequest.UpdateLDictionaryListLabels(lrt.DataResult);
                lrt.Result=LDBResult.RESULT_SUCCESS;
                lrt.AffectedObjects=lrt.DataResult.size();
                lrt.ID=ID;
            } catch(Exception exc)
            {
                lrt.Message=exc.toString();
                lrt.Result=LDBResult.RESULT_FAILURE;
                lrt.ID=ID;
            }
    }
    else
    if (Action==LDBRequest.ACTION_UPDATE)
    {
        lrt=new LDBResult();
        try
      {
        // Records have their "Label" value moved into Name before UpdateDataStream receives them.
        LDBRequest.UpdateLDictionaryListLabels(LDatas);
        lrt= ldb.UpdateDataStream(LDatas);
        lrt.ID=ID;
      } catch(Exception exc)
        {
            lrt.Message=exc.toString();
            lrt.Result=LDBResult.RESULT_FAILURE;
            lrt.ID=ID;
        }
    }
    else
    if (Action==LDBRequest.ACTION_ALTER)
    {
        lrt=new LDBResult();
        try
      {
        // Alter means delete then re-add: each record's Name (after relabeling) is deleted and the
        // records are added again, and only the AddLabels result is returned.
        LDBRequest.UpdateLDictionaryListLabels(LDatas);
        ArrayList labels = new ArrayList();
        for (int i=1;i<LDatas.size()+1;i++)
        {
            LDictionary ldata = (LDictionary)LDatas.get(i-1);
            labels.add(ldata.Name);
        }
        lrt= ldb.DeleteFromDataStream(labels);
        lrt= ldb.AddLabels(LDatas);
        lrt.ID=ID;
      } catch(Exception exc)
        {
            lrt.Message=exc.toString();
            lrt.Result=LDBResult.RESULT_FAILURE;
            lrt.ID=ID;
        }
    }

    else
    if (Action==LDBRequest.ACTION_SELECT_LABELS)
    {
        lrt=new LDBResult();
        try
        {
          // All matching label names are packed into one LDictionary, so DataResult holds one
          // element; a null list gives a failure.
          ArrayList rt = ldb.GetAllLabels(Condition,Sort,MaxCount).DataResult;
          if (rt!=null)
          {
                lrt.Result=LDBResult.RESULT_SUCCESS;
                LDictionary ldata = new LDictionary();
                ldata.FromArrayList(rt);
                lrt.DataResult.add(ldata);
                lrt.ID=ID;
          }
          else
              lrt.Result=LDBResult.RESULT_FAILURE;
            lrt.ID=ID;
      } catch(Exception exc)
        {
            lrt.Message=exc.toString();
            lrt.Result=LDBResult.RESULT_FAILURE;
            lrt.ID=ID;
        }
    }
    else
    if (Action==LDBRequest.ACTION_SELECT_LABELS_FROM_ID)
    {
        lrt=new LDBResult();
        try
        {
          // Condition is passed as the ID to search by; the result is packed like action 7.
          ArrayList rt = ldb.GetAllLabelsByID(Condition).DataResult;
          if (rt!=null)
          {
                lrt.Result=LDBResult.RESULT_SUCCESS;
                LDictionary ldata = new LDictionary();
                ldata.FromArrayList(rt);
                lrt.DataResult.add(ldata);
                lrt.ID=ID;
          }
          else
              lrt.Result=LDBResult.RESULT_FAILURE;
            lrt.ID=ID;
      } catch(Exception exc)
        {
            lrt.Message=exc.toString();
            lrt.Result=LDBResult.RESULT_FAILURE;
            lrt.ID=ID;
        }
    }
    else
    {
        // Reached for any Action value with no branch above.
        lrt = new LDBResult(LDBResult.RESULT_FAILURE,"NO ACTION");
        lrt.ID=ID;
    }
    return lrt;
    }
    
    
    /**
     * Translates LDB4's user codes (4 is success there) into LDBResult codes.
     */
    static int UserResult(int rt)
    {
        // Any code other than the three listed, including unexpected values, becomes
        // RESULT_FAILURE.
        if (rt==LDB4.RESULT_SUCCESS) return LDBResult.RESULT_SUCCESS;
        if (rt==LDB4.RESULT_INCORRECT_CREDENTIALS) return LDBResult.RESULT_NO_LOGIN;
        if (rt==LDB4.RESULT_USER_IS_NOT_ALLOWED) return LDBResult.RESULT_NO_PERMISSION;
        return LDBResult.RESULT_FAILURE;
    }

    /**
     * Builds an update-user request: chains to the add-user style constructor for the new
     * credentials and flags, then records which account to change.
     */
    public LDBRequest(int Action,
            String UsernameToUpdate,String PasswordToUpdate,
            String NewUsername,String NewPassword,
            boolean AllowSelect,
            boolean AllowAdd,
            boolean AllowUpdate,
            boolean AllowAlter,
            boolean AllowViewUsers,
            boolean AllowDelete
            )
    {
        this(Action,NewUsername,NewPassword,AllowSelect,AllowAdd,
        AllowUpdate,AllowAlter,AllowViewUsers,AllowDelete);
        this.UsernameToUpdate=UsernameToUpdate;
        this.PasswordToUpdate=PasswordToUpdate;
    }
    
    
    /**
     * Action codes shared by both ends of the encoding; DecodeRequest uses them to decide which
     * list elements follow the header, so a value must not be changed on one side only.
     */
    public static final int ACTION_SELECT_BY_LABEL_LOGIC = 50;
    public static final int ACTION_SELECT_BY_LABEL_LOGIC_DELETE = 70;
    public static final int ACTION_SELECT_BY_LABEL_LOGIC_AND_DELETE = 110;
    public static final int ACTION_SELECT_DELETE = 60;
    
    public static final int ACTION_SELECT_LOGIC_ENTRIES = 2;
    public static final int ACTION_SELECT = 1;
    public static final int ACTION_UPDATE = 4;
    public static final int ACTION_ALTER = 5;
    public static final int ACTION_ADD_LABELS = 30;
    public static final int ACTION_ADD_LABEL = 3;    
    public static final int ACTION_DELETE=6;
    public static final int ACTION_SELECT_LABELS = 7;
    public static final int ACTION_SELECT_LABELS_FROM_ID = 8;
    public static final int ACTION_SELECT_ALL_LABELS_FROM_IDS = 14;
    public static final int ACTION_GET_LABEL_DATA = 9;
    public static final int ACTION_ADD_USER = 10;
    public static final int ACTION_UPDATE_USER_DATA = 11;
    public static final int ACTION_LOGIN = 100;
    public static final int ACTION_JOIN = 17;
    public static final int ACTION_GET_TIME = 18;
    public static final int ACTION_SELECT_BY_LABEL = 40;
    public static final int ACTION_CUSTOM = 15;
    public static final int ACTION_DEFRAG  =90;
    
    public static final int ACTION_GET_LABELS_DATA = 80;
    
    /**
     * Sentinel for "no limit"; the select branches compare MaxCount against it before trimming.
     */
    public static final int MAX_COUNT_ALL = -1;
    
    public static final int ACTION_SELECT_LABELS_LOGIC = 140;
    
    
    /**
     * Sets the connection and identity fields used by EncodeRequest(); Url is stored but not
     * written into the encoded list.
     */
    public void SetLogin(String Url,String Filename,String Path,String Username,String Password,String ID)
    {
        this.Url=Url;
        this.Filename=Filename;
        this.Path=Path;
        this.Username=Username;
        this.Password=Password;
        this.ID=ID;
    }
    
    /**
     * Encodes with the object's own Filename, Path, Username and Password.
     */
    public ArrayList EncodeRequest()
    {
        return EncodeRequest(Filename,Path,Username,Password);
    }
    
    /**
     * Writes the encoded list so that the LReaderWriter constructor can read it back with
     * ReadLDictionaryArray.
     */
    public void ToStr(LReaderWriter Writer)
    {
        ArrayList list = EncodeRequest();
        Writer.WriteLDictionaryArray(list);
    }
    
    /**
     * Moves a "Label" value into the entry's Name and removes that key, repeating until
     * GetValue("Label") gives null; the same object is changed in place and returned, for example
     * a record with Label "x" ends with Name "x" and no Label key.
     */
    public static LDictionary UpdateLDictionaryLabel(LDictionary ldata)
    {
      while (ldata.GetValue("Label")!=null)
      {
          ldata.Name = (String)ldata.GetValue("Label");
          ldata.Remove("Label");
      }
      return ldata;
    }
    
    /**
     * Relabels every element in place; each element must be an LDictionary or the cast throws.
     */
    public static void UpdateLDictionaryListLabels(ArrayList ldata)
    {
      for (int i=1;i<ldata.size()+1;i++)
      {
        UpdateLDictionaryLabel((LDictionary)ldata.get(i-1));
      }  
    }
    
    /**
     * Builds the wire list. Element 0 is the "Data" header with all scalar fields; then, by
     * action, LData or each LDatas record, a "Labels" block, and logic blocks. For example
     * ACTION_SELECT with two LogicEntry items gives [Data, Labels, entry1, entry2].
     */
    public ArrayList EncodeRequest(String Filename,String Path,String Username,String Password)
    {
        ArrayList ret = new ArrayList();
        LDictionary Data = new LDictionary("Data");
        Data.Add("Action", Action);
        Data.Add("Sort", Sort);
        Data.Add("Condition", Condition);
        Data.Add("Username",Username);
        Data.Add("Password",Password);
        Data.Add("Filename",Filename);
        Data.Add("Path",Path);
        Data.Add("ID",ID);
        Data.Add("SourceName",SourceName);
        Data.Add("TargetName",TargetName);
        Data.Add("TargetLabel", TargetLabel);
        Data.Add("MaxCount", MaxCount);
        Data.Add("Latitude", Latitude);
        Data.Add("Longitude", Longitude);
        Data.Add("DistanceLogic", DistanceLogic);
        Data.Add("Distance", Distance);
        LDictionary join = new LDictionary();
        join.FromArrayList(JoinThese);
        Data.Add("JoinThese",join);
        // User fields are written only for the two user actions, and DecodeRequest reads them only
        // for the same actions, so both sides must keep the same test.
        if ((Action==ACTION_ADD_USER) || (Action==ACTION_UPDATE_USER_DATA))
        {

                Data.Add("NewUsername",NewUsername);
                Data.Add("NewPassword",NewPassword);
                Data.Add("AllowAdd",AllowAdd);
                Data.Add("AllowUpdate",AllowUpdate);
                Data.Add("AllowViewUsers",AllowViewUsers);
                Data.Add("AllowDelete",AllowDelete);
                Data.Add("AllowSelect",AllowSelect);
                Data.Add("AllowAlter",AllowAlter);
                if (Action==ACTION_UPDATE_USER_DATA)
                {
                   Data.Add("UsernameToUpdate",UsernameToUpdate);
                   Data.Add("PasswordToUpdate",PasswordToUpdate);
                }
         }
        ret.add(Data);
        // Single-record actions put LData at index 1; DecodeRequest reads it back from there.
        if ((Action==ACTION_ADD_LABEL) || (Action==ACTION_CUSTOM))
        {
            ret.add(LData);
        }
        else
            if ((Action==ACTION_ADD_LABELS) || 
                    (Action==ACTION_ALTER) || 
                    (Action==ACTION_UPDATE) || (Action==ACTION_JOIN))
            {
                for (int i=1;i<LDatas.size()+1;i++)
                {
                    ret.add(LDatas.get(i-1));
                }
            }
            
         // The labels block follows the header, and any records, for these actions; none of them
         // also writes records, so it sits at index 1.
         if ((Action==ACTION_DELETE) || (Action==ACTION_SELECT) || (Action==ACTION_SELECT_DELETE) ||
                 (Action==ACTION_SELECT_LOGIC_ENTRIES) || 
                 (Action==ACTION_SELECT_ALL_LABELS_FROM_IDS)||
                 (Action==ACTION_GET_LABELS_DATA))
       {
            LDictionary LabelsData = new LDictionary("Labels");
            LabelsData.FromArrayList(Labels);
            ret.add(LabelsData);
       }
       // Logic for these actions is either the single Entry or one dictionary per LogicList item;
       // the three actions without a labels block therefore have their Entry at index 1.
       if ((Action==this.ACTION_SELECT) || (Action==this.ACTION_SELECT_DELETE) || (Action==this.ACTION_SELECT_BY_LABEL_LOGIC)
       || (Action==this.ACTION_SELECT_BY_LABEL_LOGIC_AND_DELETE) ||
               (Action==this.ACTION_SELECT_BY_LABEL_LOGIC_DELETE) || 
               (Action==this.ACTION_SELECT_LABELS_LOGIC))
        {
          if (LogicList.size()==0)
            ret.add(Entry.ToLDictionary());
          else
          {
              for (int i=1;i<LogicList.size()+1;i++)
              {
                  LogicEntry entry = (LogicEntry)LogicList.get(i-1);
                  ret.add(entry.ToLDictionary());
              }
          }
        }
      // ACTION_SELECT_LOGIC_ENTRIES writes Entries or one dictionary per LogicEntries item after
      // the labels block, so its logic starts at index 2.
      if (Action==this.ACTION_SELECT_LOGIC_ENTRIES)
        {
          if (LogicList.size()==0)
              ret.add(Entries.ToLDictionary());
          else
          {
              for (int i=1;i<LogicList.size()+1;i++)
              {
                  LogicEntries entries = (LogicEntries)LogicList.get(i-1);
                  ret.add(entries.ToLDictionary());
              }
          }
        }
      return ret;
    }
    
    /**
     * Reverses EncodeRequest: element 0 must be the "Data" header holding every key written there
     * with the same type, since casts such as (int) and (double) unbox the stored object and throw
     * on a missing key or a mismatched type.
     */
    public void  DecodeRequest(ArrayList LData)
    {
        LDictionary main = (LDictionary)LData.get(0);
        Action = (int)main.GetValue("Action");
        Sort = (String)main.GetValue("Sort");
        Condition = (String)main.GetValue("Condition");
        Username = (String)main.GetValue("Username");
        Password = (String)main.GetValue("Password");
        Filename = (String)main.GetValue("Filename");
        ID = (String)main.GetValue("ID");
        Path = (String)main.GetValue("Path");
        Latitude = (double)main.GetValue("Latitude");
        Longitude = (double)main.GetValue("Longitude");
        DistanceLogic = (int)main.GetValue("DistanceLogic");
        Distance = (double)main.GetValue("Distance");
       SourceName = (String)main.GetValue("SourceName");
       TargetName = (String)main.GetValue("TargetName"); 
       TargetLabel = (String)main.GetValue("TargetLabel"); 
       MaxCount = (int)main.GetValue("MaxCount");
       // JoinThese is always rebuilt from its dictionary, even for actions other than join.
       JoinThese = ((LDictionary)main.GetValue("JoinThese")).ToArrayList();
        
        // User fields are read only for the actions that wrote them; for other actions these
        // fields keep their defaults.
        if ((Action==ACTION_ADD_USER) || (Action==ACTION_UPDATE_USER_DATA))
        {

                NewUsername = (String)main.GetValue("NewUsername");
                NewPassword = (String)main.GetValue("NewPassword");
                AllowAdd = (boolean)main.GetValue("AllowAdd");
                AllowUpdate = (boolean)main.GetValue("AllowUpdate");
                AllowViewUsers = (boolean)main.GetValue("AllowViewUsers");
                AllowDelete = (boolean)main.GetValue("AllowDelete");
                AllowSelect = (boolean)main.GetValue("AllowSelect");
                AllowAlter = (boolean)main.GetValue("AllowAlter");
                if (Action==ACTION_UPDATE_USER_DATA)
                {
                   UsernameToUpdate = (String)main.GetValue("UsernameToUpdate");
                   PasswordToUpdate = (String)main.GetValue("PasswordToUpdate");
                }
            
         }
        // For the single-record actions LData comes from index 1, matching EncodeRequest.
        if ((Action==ACTION_ADD_LABEL) || (Action==ACTION_CUSTOM)) 
        {
           this.LData = (LDictionary)LData.get(1);
        }
        else
            if ((Action==ACTION_ADD_LABELS) || 
                    (Action==ACTION_ALTER) || (Action==ACTION_UPDATE) || (Action==ACTION_JOIN))
            {
                // Starts at 1 to skip the Data header; every later element is treated as a record,
                // so these actions must carry nothing after their records.
                for (int i=1;i<LData.size();i++)
                {
                    LDatas.add(LData.get(i));
                }
            }
         // ACTION_SELECT and ACTION_SELECT_DELETE match here and again below, so their labels block
         // at index 1 is decoded twice; the second pass gives the same result.
         if ((Action==ACTION_DELETE) || (Action==ACTION_SELECT) || (Action==ACTION_SELECT_DELETE) ||
                 (Action==ACTION_SELECT_LOGIC_ENTRIES) || 
                 (Action==ACTION_SELECT_ALL_LABELS_FROM_IDS) ||
                 (Action==ACTION_GET_LABELS_DATA))
       {
           LDictionary labels = (LDictionary)LData.get(1);
           // Any "Label" key in the labels block is moved into its Name before the list is taken
           // out of it.
           labels=UpdateLDictionaryLabel(labels);
           Labels = labels.ToArrayList();
       }
       if ((Action==this.ACTION_SELECT_BY_LABEL_LOGIC) || 
              (Action==this.ACTION_SELECT_BY_LABEL_LOGIC_AND_DELETE) ||
               (Action==this.ACTION_SELECT_BY_LABEL_LOGIC_DELETE) || 
               (Action==this.ACTION_SELECT_LABELS_LOGIC))
        {
          // These actions carry no labels block, so their single logic entry is at index 1; only
          // one entry is read, even if several were encoded.
          Entry = new LogicEntry((LDictionary)LData.get(1));
        }
       // For ACTION_SELECT and ACTION_SELECT_DELETE the labels block sits at index 1 and logic
       // starts at index 2; exactly three elements means one LogicEntry, more means a LogicList.
       // A list holding a single entry is therefore decoded back as Entry, not as LogicList.
       if ((Action==this.ACTION_SELECT) || (Action==this.ACTION_SELECT_DELETE))
        {
            if (LData.size()==3)
            {
              Entry = new LogicEntry((LDictionary)LData.get(2));
            }
            else
            {
      
               for (int i=2;i<LData.size();i++)
               {
                 LDictionary ldata = (LDictionary)LData.get(i);
                 LogicEntry entry = new LogicEntry (ldata);
                 LogicList.add(entry);
               }
            }
              LDictionary labels = (LDictionary)LData.get(1);
              labels=UpdateLDictionaryLabel(labels);
              Labels = labels.ToArrayList();
        }
      if (Action==this.ACTION_SELECT_LOGIC_ENTRIES)
        {
          // Same size rule as for ACTION_SELECT: exactly three elements means one LogicEntries at
          // index 2, and otherwise each element from index 2 becomes a LogicList item.
          if (LData.size()==3)
              Entries = new LogicEntries((LDictionary)LData.get(2));
          else
          {
              for (int i=2;i<LData.size();i++)
               {
                 LDictionary ldata = (LDictionary)LData.get(i);
                 LogicEntries entries = new LogicEntries (ldata);
                 LogicList.add(entries);
               }
          }

        }
    }    
}
