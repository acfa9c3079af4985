package ldata.co.il.sensorstester.LDB;

import android.content.Context;

import java.util.ArrayList;

public class LDB44 extends LDB4 {

    public LDB44(Context context, String Filename, boolean Recreate, String Username, String Password) {
        super(context, Filename, Recreate, Username, Password);
    }
    public LDB44()
    {

    }

    /**
     * DataResult holds two items: [0] the dictionary to store and [1] true when an existing label
     * was merged. On merge, only parameter names already in the stored label get new values; names
     * only in ldata1 are dropped.
     */
    public LDBResult GetUpdatedLabel(LDictionary ldata1)
    {
        //Get Updated label
        LDBResult lrt=new LDBResult();
        // Looks up by the name without parameters, so the same base label with different
        // parameters counts as existing.
        LDictionary ldata=GetLabelData(GetLabelWithoutPar(ldata1.Name));//Get Existing Label data
        if(ldata==null)//If the label doesnt already have data
        {
            lrt.DataResult.add(ldata1);//Just use the newly added label data
            lrt.DataResult.add(false);
        }else{//If the label has existing data
            // Takes the new full name so the parameters encoded in it are kept.
            ldata.Name=ldata1.Name;//Update the name, because the parameters may have changed
            for(int i=1;i<ldata1.Names.size()+1;i++)
            {
                for(int ii=1;ii<ldata.Names.size()+1;ii++)
                {
                    if(ldata.Names.get(ii-1).equals(ldata1.Names.get(i-1)))//If the names match
                    {
                        ldata.SetValue(ii-1,ldata1.Values.get(i-1));//Combine the values (and their type codes)
                    }
                }
            }
            lrt.DataResult.add(ldata);
            lrt.DataResult.add(true);
        }
        return lrt;
    }

    /**
     * Removes map entries whose name without parameters matches; the data file is left as is.
     * Result is 1 with AffectedObjects, 4 when not logged in, 5 when deletion is not allowed, and
     * 2 with the exception text.
     */
    public LDBResult DeleteLabelsOnlyFromMap(ArrayList Labels)
    {
        LDBResult lrt=new LDBResult();
        ArrayList ll=new ArrayList();
        // Strips the parameters here so the contains() check below compares the same form.
        for(int i=1;i<Labels.size()+1;i++){
            ll.add(GetLabelWithoutPar((String)Labels.get(i-1)));
        }
        if(Login==false){
            lrt.Result=LDBResult.RESULT_NO_LOGIN;
            lrt.Message="Invalid Credentials";
        }else if(AllowDelete==false){
            lrt.Result=LDBResult.RESULT_NO_PERMISSION;
            lrt.Message="This user is not allowed to delete";
        }else{
            ArrayList list=GetAllLabels("","",MAX_COUNT_ALL).DataResult;
            int Affected=0;
            //Create tmp files
            //Create Tmp Map output file
            LInputFile reader=null;
            LOutputFile writer=null;
            try {

                while(Writing==true || Reading==true)
                {
                    //Pause and wait...if another delete operation or modification is running
                }
                // Other operations spin while Writing is set, so it is cleared on both the success
                // path and the exception path.
                Writing=true;//Lock other operations

                reader=new LInputFile(context, MapFilename);

                writer=new LOutputFile(context,TmpMapFilename,true);

                long size=reader.Stream.getChannel().size();//Get file size (number if bytes)
                while(reader.Stream.getChannel().position()<size){
                    long pos=reader.Stream.getChannel().position();
                    // A map record is an encoded label followed by a long; both are read so the
                    // stream stays aligned on the next record.
                    String l=(String) reader.Reader.ReadValue().Value;
                    if(l!=null) {
                        long len = (Long) reader.Reader.ReadValue().Value;
                        l = DecodeLabel(l);
                        pos=reader.Stream.getChannel().position();
                        String lll=GetLabelWithoutPar(l);
                        if(ll.contains(lll)==false)//If the label shouldn't be deleted
                        {
                            writer.Writer.WriteString(EncodeLabel(l));
                            writer.Writer.WriteLong(len);
                        }else
                        {
                            Affected++;//Just skip the lines to be deleted, that's it!
                        }
                    }
                }
                reader.Close();
                writer.Stream.flush();
                writer.Stream.close();
                //Copy tmp to orig
                LInputFile input=new LInputFile(context,TmpMapFilename);
                LOutputFile output=new LOutputFile(context,MapFilename,true);
                input.Stream.getChannel().transferTo(0,input.Stream.getChannel().size(),output.Stream.getChannel());//Copy out->
                output.Stream.close();
                input.Stream.close();

                lrt.Result=LDBResult.RESULT_SUCCESS;
                lrt.AffectedObjects=Affected;
                Writing=false;//Release writer lock
            }catch (Exception exc)
            {
                if(reader!=null) reader.Close();
                if(writer!=null) writer.Close();
                lrt.Result=LDBResult.RESULT_FAILURE;
                lrt.Message=exc.toString();
                Writing=false;
            }
        }
        return lrt;
    }
    /**
     * Merges each incoming label into stored data, drops the old map entries if any merge
     * happened, then re-adds everything. AffectedObjects counts adds that returned 1; a refused
     * or failed delete or add gives its result.
     */
    @Override
    public LDBResult UpdateDataStream(ArrayList ldata1)
    {
        ArrayList ldatal=new ArrayList();
        ArrayList labels=new ArrayList();
        boolean alter=false;
        for(int i=1;i<ldata1.size()+1;i++)
        {
            LDBResult lrt=GetUpdatedLabel((LDictionary)ldata1.get(i-1));
            LDictionary ldata=(LDictionary)lrt.DataResult.get(0);
            if((Boolean) lrt.DataResult.get(1))
            {
                alter=true;
            }
            ldatal.add(ldata);
            labels.add(((LDictionary)ldata1.get(i-1)).Name);
        }
        if(alter==true)
        {
            // Runs before the adds; otherwise the freshly added labels would match by name without
            // parameters and be removed too. A refused or failed delete is the answer, with no add;
            // a user who may not add keeps the old records and gets the add's refusal.
            LDBResult del=AllowAdd?DeleteLabelsOnlyFromMap(labels):new LDBResult(LDBResult.RESULT_SUCCESS);
            if(del.Result!=LDBResult.RESULT_SUCCESS)
            {
                return del;
            }
        }
        int affected=0;
        LDBResult failed=null;
        for(int i=1;i<ldatal.size()+1;i++)
        {
            LDBResult lrt=AddLabel((LDictionary)ldatal.get(i-1));
            if(lrt.Result==LDBResult.RESULT_SUCCESS){
                affected++;
            }else{
                failed=lrt;
            }
        }
        LDBResult lrt = failed==null?new LDBResult(LDBResult.RESULT_SUCCESS):failed;
        lrt.AffectedObjects=affected;
        return lrt;
    }
    /**
     * Reads every label's data into memory, reopens both files, then re-adds the data. Labels
     * containing "<!_|>" and labels with no data are not carried over.
     */
    public LDBResult Defrag(){
        LDBResult lrt=new LDBResult();
        if(Login==false){
            lrt.Result=LDBResult.RESULT_NO_LOGIN;
            lrt.Message="Incorrect database credentials";
        }else if(AllowUpdate==false){
            lrt.Result=LDBResult.RESULT_NO_PERMISSION;
            lrt.Message="This user is not allowed to select";
        }else {
            try {
                while(Writing==true || Reading==true)//If this DB is being read or something is being written, stop execution and wait...
                {

                }
                //Retrieve all the data in a not sorted mode, the user records included, with the
                //rights to select and view users lent for it
                boolean OldAllowViewUsers=AllowViewUsers,OldAllowSelect=AllowSelect;
                AllowViewUsers=true;
                AllowSelect=true;
                ArrayList Labels=GetAllLabels("","",MAX_COUNT_ALL).DataResult;
                AllowViewUsers=OldAllowViewUsers;
                AllowSelect=OldAllowSelect;
                ArrayList ld=new ArrayList();
                for(int i=1;i<Labels.size()+1;i++)//For each label that doesnt contain the <!_|> marker
                {
                    if(((String)Labels.get(i-1)).contains("<!_|>")==false) {
                        LDictionary ldata1 = GetLabelData((String) Labels.get(i - 1));
                        if(ldata1!=null) {
                            ld.add(ldata1);
                        }
                    }
                }
                //Delete the DB
                LOutputFile out1=new LOutputFile(context,DataFilename,true);
                LOutputFile out2=new LOutputFile(context,MapFilename,true);
                out1.Close();
                out2.Close();
                //Copy all data to the new memory space, with the right to add lent for it
                boolean OldAllowAdd=AllowAdd;
                AllowAdd=true;
                for(int i=1;i<ld.size()+1;i++){
                    AddLabel((LDictionary) ld.get(i-1));
                }
                AllowAdd=OldAllowAdd;
                lrt.AffectedObjects=ld.size();
                lrt.Result=LDBResult.RESULT_SUCCESS;
            }catch (Exception exc)
            {
                Writing=false;
                lrt.Result=LDBResult.RESULT_FAILURE;
                lrt.Message=exc.toString();
            }
        }
        return lrt;
    }
    @Override
    public LDBResult DeleteFromDataStream(ArrayList Labels)
    {
        LDBResult ret=new LDBResult();
        if(Login==false){
            ret.Result=LDBResult.RESULT_NO_LOGIN;
            ret.Message="Invalid credentials";
        }else if(AllowDelete==false){
            ret.Result=LDBResult.RESULT_NO_PERMISSION;
            ret.Message="This User is not allowed to delete";
        }
        //Search and delete from the map, but keep the data in the data file...
        try {
            ArrayList labels=new ArrayList();
            for(int i=1;i<Labels.size()+1;i++)
            {
                // Labels containing "LDB.Password" are never passed on for removal.
                if(((String)Labels.get(i-1)).contains("LDB.Password")==false)
                {
                    labels.add(Labels.get(i-1));
                }
            }
            ret =DeleteLabelsOnlyFromMap(labels);
            Writing=false;
        }catch (Exception exc)
        {
            ret.Result=LDBResult.RESULT_FAILURE;
            ret.Message=exc.toString();
            Writing=false;
        }
        return ret;
    }
}
