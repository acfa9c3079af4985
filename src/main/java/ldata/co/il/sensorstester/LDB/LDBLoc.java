package ldata.co.il.sensorstester.LDB;

import java.util.ArrayList;

/**
 * Keeps the labels as an in-memory list of LDictionary objects in LData.
 */
public class LDBLoc extends LDB4 {
    public ArrayList LData;
    public LDBLoc()
    {
        LData=new ArrayList();
    }
    public LDBLoc(ArrayList LData)
    {
        this.LData=LData;
    }

    /**
     * remove() matches by equals(); New is appended even when Initial was not in the list.
     */
    public LDBResult Alter(LDictionary Initial,LDictionary New)
    {
        LData.remove(Initial);
        LData.add(New);
        return new LDBResult(LDBResult.RESULT_SUCCESS);
    }

    /**
     * Mutates the argument: each matched entry is removed from ldata, so afterwards the caller's
     * list holds only the entries that matched nothing. Each stored label takes values from its
     * first match only.
     */
    public LDBResult Update(ArrayList ldata)
    {
        //Alter the labels that exists
        int num=0;
        for(int i=1;i<(LData.size())+1;i++)
        {
            for(int ii=1;ii<(ldata.size())+1;ii++)
            {
                if(((LDictionary)LData.get(i-1)).Name.equals(((LDictionary)ldata.get(ii-1)).Name))
                {
                    UpdateByNumber(((LDictionary)ldata.get(ii-1)),i-1);
                    ldata.remove(ii-1);//If the label has been found, and has been altered, remove from the list
                    num++;
                    break;
                }
            }
        }
        LDBResult lrt=new LDBResult(LDBResult.RESULT_SUCCESS);
        lrt.AffectedObjects=num;
        return lrt;
    }
    @Override
    public LDBResult SelectLabelsByLabel(String SrchLabel,String Sort,LogicEntry logic,int MaxCount)
    {
        //Search for a label with parameters and logics
        LDBResult lrt=GetAllLabels(SrchLabel,Sort,MaxCount);//Search for all labels with the label (or label part)
        ArrayList l=new ArrayList();
        for(int i=1;i<lrt.DataResult.size()+1;i++)
        {
            LDictionary par=GetParamsFromLabel((String)lrt.DataResult.get(i-1));//Get Label parameters for each label
            if(logic.Empty==true)//An empty logic takes each label once, with or without parameters
            {
                l.add(GetLabelData((String)lrt.DataResult.get(i-1)));
                continue;
            }
            for(int ii=1;ii<par.Names.size()+1;ii++)//For each parameters
            {
                if(((String)par.Names.get(ii-1)).equals(logic.ParamName)==true&&logic.IsTrue(par.Values.get(ii-1))==true)//If The parameter name and logic is and it is true
                {
                    LDictionary ldata=GetLabelData((String)lrt.DataResult.get(i-1));//Get the data for this label!
                    l.add(ldata);
                }
            }
        }
        LDBResult lrt1=new LDBResult(LDBResult.RESULT_SUCCESS);
        lrt1.DataResult=l;
        return lrt1;
    }
    /**
     * Only parameter names already present at index Number are overwritten; extra names in ldata
     * are ignored.
     */
    public void UpdateByNumber(LDictionary ldata,int Number)
    {
        for(int iii=1;iii<ldata.Names.size()+1;iii++)//For each parameter inside the new updated data
        {
            for(int iiii=1;iiii<((LDictionary)LData.get(Number)).Names.size()+1;iiii++)//For each parameter inside the existing old data
            {
                if(((String)ldata.Names.get(iii-1)).equals((String)((LDictionary)LData.get(Number)).Names.get(iiii-1)))//If the parameter names match
                {
                    ((LDictionary)LData.get(Number)).SetValue(iiii-1,ldata.Values.get(iii-1));//Set a new value into the parameter (and its type code)
                    break;
                }
            }
        }
    }
    @Override
    public LDBResult GetAllLabelsByID(String IDStr)
    {
        ArrayList ret=new ArrayList();
        for(int i=1;i<LData.size()+1;i++)
        {
            // The ID is the text after the last period, compared with all spaces removed, so "a.b.
            // 7" matches "7".
            String[] spl=((LDictionary)LData.get(i-1)).Name.split("\\.");//Split by periods
            if(spl[spl.length-1].replace(" ","").equals(IDStr.replace(" ",""))==true)//If the last parameter (the ID) matches the ID input str (replace spaces)
            {
                ret.add(((LDictionary)LData.get(i-1)).Name);//If this ID matches (don't cares about position, etc...)
            }
        }
        LDBResult lrt=new LDBResult();
        lrt.Result=LDBResult.RESULT_SUCCESS;
        lrt.DataResult=ret;
        return lrt;
    }
    /**
     * Updates every stored entry whose name is exactly equal, and counts each one.
     */
    @Override
    public LDBResult UpdateDataStream(LDictionary ldata)
    {
        //Alter the labels that exists
        int num=0;
        for(int i=1;i<(LData.size())+1;i++)
        {
            if(((LDictionary)LData.get(i-1)).Name.equals(ldata.Name))
            {
                UpdateByNumber(ldata,i-1);
                num++;
            }
        }
        LDBResult lrt=new LDBResult();
        lrt.AffectedObjects=num;
        lrt.Result=LDBResult.RESULT_SUCCESS;
        return lrt;
    }
    @Override
    public LDBResult AddLabels(ArrayList ldata)
    {
        for(int i=1;i<ldata.size()+1;i++)
        {
            AddLabel((LDictionary)ldata.get(i-1));
        }
        LDBResult lrt=new LDBResult();
        lrt.Result=LDBResult.RESULT_SUCCESS;
        return lrt;
    }
    @Override
    public LDBResult AddLabel(LDictionary ldata)
    {
        //Add a label to the end of the array
        LData.add(ldata);
        LDBResult lrt=new LDBResult();
        lrt.Result=LDBResult.RESULT_SUCCESS;
        return lrt;
    }
    @Override
    public LDBResult DeleteFromDataStream(ArrayList labels)
    {

        // Each requested label removes at most one entry, and the argument list is consumed as
        // matches are found. Removal is deferred so indexes don't shift during the scan.
        ArrayList to=new ArrayList();
        for(int i=1;i<LData.size()+1;i++)
        {
            for(int ii=1;ii<labels.size()+1;ii++)
            {
                if(((LDictionary)LData.get(i-1)).Name.equals((String)labels.get(ii-1)))
                {
                    to.add(LData.get(i-1));
                    labels.remove(ii-1);
                    break;
                }
            }
        }
        //First, do it all, then delete stuff
        for(int i=1;i<to.size()+1;i++)//Delete all data without breaking iterations!
        {
            LData.remove(to.get(i-1));
        }
        LDBResult lrt=new LDBResult(LDBResult.RESULT_SUCCESS);
        lrt.AffectedObjects=to.size();
        return lrt;
    }
    public void Alter(LDictionary ldata)
    {
        for(int i=1;i<(LData.size())+1;i++)
        {
            if(ldata.Name.equals(((LDictionary)LData.get(i-1)).Name))
            {
                LData.set(i-1,ldata);//Alter the array
                break;//Break out of it
            }
        }
    }

    public void DeleteFromDataStream(String SrchLabel)
    {
        LDBResult ldata=Select(SrchLabel,"");
        for(int i=1;i<(ldata.DataResult.size())+1;i++)
        {
            LData.remove(ldata.DataResult.get(i-1));
        }
    }

    public ArrayList SelectLogicEntries(String Srch, ArrayList LogicEntries,String Sort)
    {
        LDBResult labels=GetAllLabels(Srch,Sort,MAX_COUNT_ALL);
        return SelectLogicEntries(labels.DataResult,LogicEntries,Sort);
    }
    /**
     * Entries with GlobalLogic 1 replace the result with matches searched only within the previous
     * result, which narrows it. Other entries add their matches to the result, skipping names
     * already present. Example: result {A,B}, then a narrowing entry matching only B gives {B},
     * and an adding entry matching C gives {B,C}.
     */
    public ArrayList SelectLogicEntries(ArrayList Labels,ArrayList LogicEntries1,String Sort)
    {
        LDB4 ldb=new LDB4();
        ArrayList list=ldb.SortLogicEntriesArray(LogicEntries1);
        //We need to add the results, if those are global or not
        ArrayList ret=new ArrayList();//The returned values of this selection
        ArrayList retlabels=new ArrayList();//The temporary labels used for logic (to narrow down the search of products that were already signed)
        boolean Starting=true;//If this is the first input
        for(int i=1;i<list.size()+1;i++)//For each logic entry sorted
        {
            ArrayList nret=new ArrayList();
            ArrayList inp;
            if(((LogicEntries)list.get(i-1)).GlobalLogic==LogicEntry.GLOBAL_AND)//If the logic is AND, narrow the previous results
            {
                // The first entry has no previous result to narrow, so it searches all the given
                // labels.
                if(Starting==true)//If this is the first search, search ONLY in the original labels
                {
                    inp=Labels;
                }else{
                    inp=retlabels;//Search in the remaining labels of the prefaced search (without any of the products which have already been found and approved)
                }
            }else{
                inp=Labels;
            }
            nret=this.Select(inp,((LogicEntries)list.get(i-1)).Logic,Sort);//Serialize the search
            Starting=false;
            if(((LogicEntries)list.get(i-1)).GlobalLogic==LogicEntry.GLOBAL_AND)//If the logic is AND, the narrowed results are the results
            {
                ret=nret;//Set all other results that were found
                Starting=false;
            }else{
                for(int iii=1;iii<nret.size()+1;iii++)
                {
                    boolean found=false;
                    for(int ii=1;ii<ret.size()+1;ii++)
                    {
                        if(((LDictionary)ret.get(ii-1)).Name.equals(((LDictionary)nret.get(iii-1)).Name)==true)
                        {
                            found=true;//Set the found result
                        }
                    }
                    if(found==false)
                    {
                        ret.add((LDictionary)nret.get(iii-1));//Add only clean results without repeat values
                    }
                }
            }
            // The names are rebuilt after every entry so the next narrowing step searches the
            // current result.
            retlabels.clear();
            for(int ii=1;ii<ret.size()+1;ii++)
            {
                retlabels.add(((LDictionary)ret.get(ii-1)).Name);//Copy the label names for all future searches
            }
        }
        if(!Sort.equals(""))
        {
            ret=ldb.SortData(ret,Sort,true);//Sorts the Data by the existing parameter
        }
        return ret;
    }
    public ArrayList Select(ArrayList Labels,LogicEntries LogicEntries1,String Sort)
    {
        return Select(Labels,LogicEntries1.Logic,Sort);
    }

    public ArrayList Select(String SrchLabel,LogicEntry logic,String Sort)
    {
        ArrayList l=new ArrayList();
        l.add(logic);
        return Select(SrchLabel,l,Sort);
    }
    public ArrayList Select(String SrchLabel,ArrayList LogicArray,String Sort)
    {
        LDBResult labels=GetAllLabels(SrchLabel,Sort,MAX_COUNT_ALL);
        return Select(labels.DataResult,LogicArray,Sort);
    }

    /*
    First, each logic entry is sorted by it's order
    Then, the logic entries are searched for over the mass of all returned labels, thus creating a list of results in the order
    */
    public ArrayList Select(ArrayList Labels,ArrayList LogicArray,String Sort)
    {
        LDB4 ldb=new LDB4();
        ArrayList list=ldb.SortLogicArray(LogicArray);
        //We need to add the results, if those are global or not
        ArrayList ret=new ArrayList();//The returned values of this selection
        ArrayList retlabels=new ArrayList();//The temporary labels used for logic (to narrow down the search of products that were already signed)
        boolean Starting=true;//If this is the first input
        for(int i=1;i<list.size()+1;i++)//For each logic entry sorted
        {
            ArrayList nret=new ArrayList();
            ArrayList inp;
            if(((LogicEntry)list.get(i-1)).GlobalLogic==LogicEntry.GLOBAL_AND)//If the logic is AND, narrow the previous results
            {
                if(Starting==true)//If this is the first search, search ONLY in the original labels
                {
                    inp=Labels;
                }else{
                    inp=retlabels;//Search in the remaining labels of the prefaced search (without any of the products which have already been found and approved)
                }
            }else{
                inp=Labels;
            }
            nret=this.Select(inp,(LogicEntry)list.get(i-1),Sort).DataResult;
            Starting=false;
            if(((LogicEntry)list.get(i-1)).GlobalLogic==LogicEntry.GLOBAL_AND)//If the logic is AND, the narrowed results are the results
            {
                ret=nret;//Set all other results that were found
            }else{
                for(int iii=1;iii<nret.size()+1;iii++)
                {
                    boolean found=false;
                    for(int ii=1;ii<ret.size()+1;ii++)
                    {
                        if(((LDictionary)ret.get(ii-1)).Name.equals(((LDictionary)nret.get(iii-1)).Name)==true)
                        {
                            found=true;//Set the found result
                        }
                    }
                    if(found==false)
                    {
                        ret.add((LDictionary)nret.get(iii-1));//Add only clean results without repeat values
                    }
                }
            }
            retlabels.clear();
            for(int ii=1;ii<ret.size()+1;ii++)
            {
                retlabels.add(((LDictionary)ret.get(ii-1)).Name);//Copy the label names for all future searches
            }
        }
        if(!Sort.equals(""))
        {
            ret=ldb.SortData(ret,Sort,true);//Sorts the Data by the existing parameter
        }
        return ret;
    }

    public LDBResult Select(LogicEntry logic,String sort)
    {
        ArrayList list=new ArrayList();
        for(int i=1;i<(LData.size())+1;i++)
        {
            list.add(((LDictionary)LData.get(i-1)).Name);
        }
        return Select(list,logic,sort);
    }
    public ArrayList GetLabelsData(ArrayList Labels)
    {
        ArrayList ret=new ArrayList();
        ArrayList labels=new ArrayList();
        for(int i=1;i<Labels.size()+1;i++)
        {
            labels.add(Labels.get(i-1));
        }
        //This load code sets all the found data and the NULL value to all else
        for(int i=1;i<(LData.size())+1;i++)
        {
            boolean found=false;
            for(int ii=1;ii<labels.size()+1;ii++)//For each
            {
                if(((LDictionary)LData.get(i-1)).Name.equals((String)labels.get(ii-1)))//If labels match
                {
                    ret.add(LData.get(i-1));
                    // A matched label is removed so it cannot match a second stored entry with the
                    // same name.
                    labels.remove(ii-1);//To speed up performance...
                    found=true;
                    break;//Skip to next label check
                }
            }
            if(found==false)
            {
                ret.add(null);//Enter an empty value (means it hasn't been found!)
            }
        }
        return ret;
    }
    @Override
    public LDictionary GetLabelData(String Label)
    {

        for(int i=1;i<(LData.size())+1;i++)
        {
            if(((LDictionary)LData.get(i-1)).Name.equals(Label))
            {
                return (LDictionary)LData.get(i-1);
            }
        }
        return null;
    }
    /**
     * An empty ParamName accepts every label that has data. Sort has the form "param asc|desc".
     */
    public LDBResult Select(ArrayList Labels,LogicEntry logic,String Sort)
    {
        ArrayList ret=new ArrayList();
        ArrayList ret2=new ArrayList();
        String[] spl=Sort.split(" ");
        ArrayList ldatas=GetLabelsData(Labels);//Get all datas from labels (if the data of a label doesn't exist, add a null value there!)
        for(int i=1;i<ldatas.size()+1;i++)
        {
            LDictionary ldata=null;//The data for the corresponding value
            if(ldatas.get(i-1)!=null)//Check if null
            {
                ldata=(LDictionary)ldatas.get(i-1);//Just look what's here...(cast it)
            }
            if(ldata!=null)//If this label exists, and has data associated
            {
                Object val=ldata.GetValue(logic.ParamName);//The value of the parameter of the label
                if(logic.ParamName.equals("")==true||(val!=null&&logic.IsTrue(val))==true)//If this is true (If the label is empty or if the logic was successful)
                {
                    ret.add(ldata);//Add this label
                    if(Sort.equals("")==false&&spl.length==2)//If sort by is set for this search and this is a good split format (height) (a sort-able piece of data)
                    {
                        GetValueForSort(ldata,spl[0],ret2);//Get the value for sorting and enter it into the sort sequence
                    }
                }
            }
        }
        // Sorts only when every kept label produced a sort value, so the two lists stay
        // index-aligned.
        if(Sort.equals("")==false&&ret2.size()==ret.size())//If any of the values aren't matched(null or not found), just don't sort anything!
        {
            ret=SortResults(ret2,ret,spl[1].toLowerCase());//Sort the ret result set
        }
        LDBResult lrt=new LDBResult(LDBResult.RESULT_SUCCESS);
        lrt.DataResult=ret;//The result of the data..
        return lrt;
    }

    /**
     * Type 3 values are converted with GetStringPoints; all others must parse as a double, or
     * parseDouble throws NumberFormatException. A missing parameter adds no value.
     */
    void GetValueForSort(LDictionary ldata,String Param,ArrayList ret)
    {
        double ll=0;
        if(ldata.GetValue(Param)==null)//Not found: the caller then sees fewer values than labels and does not sort
        {
            return;
        }
        if(LValue.DetermineType(ldata.GetValue(Param))==LValue.TYPE_STRING)
        {
            ll=this.GetStringPoints(ldata.GetValue(Param).toString());
        }else{
            ll=Double.parseDouble(ldata.GetValue(Param).toString());
        }
        ret.add(ll);
    }
    /**
     * An empty SrchLabel matches all labels. Sort values come only from parameters encoded in the
     * label name, and the order is ascending only for "asc". MaxCount -1 means no limit.
     */
    @Override
    public LDBResult GetAllLabels(String SrchLabel,String Sort,int MaxCount)
    {
        ArrayList ret=new ArrayList();
        ArrayList ret1=new ArrayList();
        String[] st=Sort.split(" ");
        for(int i=1;i<(LData.size())+1;i++)
        {
            if(CompareLabelWithRequest(((LDictionary)LData.get(i-1)).Name,SrchLabel)==true||SrchLabel.equals("")==true)
            {
                ret.add(((LDictionary)LData.get(i-1)).Name);//Add the label to the resultset
                if(st.length==2)
                {
                    LDictionary ldata=GetParamsFromLabel(((LDictionary)LData.get(i-1)).Name);
                    int count=ret1.size();
                    for(int ii=1;ii<ldata.Values.size()+1;ii++)
                    {
                        if(ldata.Names.get(ii-1).equals(st[0]))//If the names are the same
                        {
                            if(((Byte)ldata.Types.get(ii-1))==LValue.TYPE_STRING)
                            {
                                ret1.add(this.GetStringPoints((String)ldata.Values.get(ii-1)));
                            }else{
                                ret1.add(((Double)ldata.Values.get(ii-1)).doubleValue());
                            }
                        }
                    }
                    if(ret1.size()==count)//A label without the sort parameter sorts as 1, as in LDB4
                    {
                        ret1.add(1.0);
                    }
                }

            }
        }
        if(st.length==2)//If this is a sortable one
        {
            LSort sort=new LSort();
            boolean asc=false;
            if(st[1].toLowerCase().equals("asc")==true)
            {
                asc=true;
            }
            ret=sort.Sort(ret1,ret,asc);//Sort with given values
        }
        // Applied after sorting, so it keeps the top items; MaxCount 2 over 5 labels keeps the
        // first 2.
        if(MaxCount!=MAX_COUNT_ALL)
        {
            ArrayList l=new ArrayList();
            for(int i=1;i<MaxCount+1 && i<ret.size()+1;i++)
            {
                l.add(ret.get(i-1));
            }
            ret=l;
        }
        LDBResult lrt=new LDBResult(LDBResult.RESULT_SUCCESS);
        lrt.DataResult=ret;
        return lrt;
    }

    /**
     * Matches labels only, with no parameter logic, and returns the dictionaries rather than the
     * names.
     */
    public LDBResult Select(String SrchLabel,String Sort)
    {
        ArrayList ret=new ArrayList();
        ArrayList ret2=new ArrayList();
        String[] spl=Sort.split(" ");
        for(int i=1;i<(LData.size())+1;i++)
        {
            String l=((LDictionary)LData.get(i-1)).Name;//Label
            if(CompareLabelWithRequest(l,SrchLabel)==true)//IF the request matches the given label
            {
                ret.add(LData.get(i-1));//Add the label to the resultset
                if(Sort.equals("")==false&&spl.length==2)//If sort by is set for this search
                {
                    GetValueForSort(((LDictionary)LData.get(i-1)),spl[0],ret2);//Get the value for sorting and enter it into the sort sequence
                }
            }
        }
        if(ret2.size()==ret.size()&&Sort.equals("")==false)//If any of the values aren't matched(null or not found), just don't sort anything!
        {
            ret=SortResults(ret2,ret,spl[1].toLowerCase());//Sort the ret result set
        }
        LDBResult lrt=new LDBResult();
        lrt.Result=LDBResult.RESULT_SUCCESS;
        lrt.DataResult=ret;
        return lrt;
    }
    //Sort Results - Does a sort, ascending or descending
    ArrayList SortResults(ArrayList ret2,ArrayList ret,String asc)
    {
        LSort sort=new LSort();
        boolean ASC=true;
        // Any value other than "asc" sorts descending.
        if(!asc.toLowerCase().equals("asc"))
        {
            ASC=false;
        }
        ArrayList rt=sort.Sort(ret2,ret,ASC);
        return rt;
    }
}
