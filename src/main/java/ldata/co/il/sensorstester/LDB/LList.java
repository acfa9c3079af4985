/*
 * Implements a singly linked list in which each node holds one value, a link to the next node and
 * its own 0-based position. The head fills first, and later values go to a new node at the tail,
 * reached recursively. Reads and writes walk the chain comparing each node's stored index. Removal
 * rebuilds the list without the item and copies the new head's fields into this node.
 */
package ldata.co.il.sensorstester.LDB;

public class LList {
    public Object value;
    public LList llist;
    public int index=0;

    public LList(){
        index=0;
    }
    public LList(int index){
        this.index=index;
    }

    public Object[] GetArray(){
        return ToArray();
    }

    public int Count(){
        return CountItems();
    }

    public int CountItems(){
        return CountItems(0);
    }

    /**
     * The argument, not the field, tracks the position: the last node returns it plus one when it
     * holds a value. Three filled nodes give 3, and an empty head gives 0.
     */
    public int CountItems(Integer index){
        int i=index;

        if(llist==null){
            if(value!=null){
                i++;
            }
        }
        else{
            i=llist.CountItems(index+1);
        }
        return i;
    }

    public void Add(Object value){
        // Only an empty head is filled in place; adding null to an empty list leaves it empty, so
        // the next Add takes the head slot.
        if(this.value==null&&index==0){
            this.value=value;
        }
        else{
            if(llist==null){
                llist=new LList(index+1);
                llist.value=value;
            }
            else{
                llist.add(value);
            }
        }
    }

    public Object[] ToArray(){
        int c=Count();
        Object[] o=new Object[c];
        for(int i=1;i<c+1;i++){
            o[i-1]=GetValue(i-1);
        }
        return o;
    }

    /**
     * A position that no node holds is ignored without error.
     */
    public void SetValue(Object value,int index){
        int currindex=this.index;
        if(this.index==index){
            this.value=value;
        }
        else if(llist!=null&&currindex!=index){
            llist.SetValue(value, index);
        }
    }

    public Object GetValue(int index){
        Object value=null;
        int currindex=this.index;
        if(this.index==index){
            value=this.value;
        }
        else if(llist!=null&&currindex!=index){
            value=llist.GetValue(index);
        }
        return value;
    }


    /**
     * Detaches the whole tail, so Count drops to 0.
     */
    public void Clear(){
        value=null;
        if(llist==null){
            value=null;
        }
        else{
            llist.Clear();
            llist=null;
        }
    }
    public LList RemoveAt(int index){
        LList ret=new LList();
        int c=Count();
        for(int i=1;i<c+1;i++){
            if(index!=(i-1)){
                ret.Add(GetValue(i-1));
            }
        }
        return ret;
    }
    public LList RemoveAt(Object obj){
        LList ret=new LList();
        int c=Count();
        for(int i=1;i<c+1;i++){
            // Compares references, so every element that is that same object is dropped, not just
            // the first.
            if(GetValue(i-1)!=obj){
                ret.Add(GetValue(i-1));
            }
        }
        return ret;
    }

    public void remove(int index){
        LList ret=RemoveAt(index);
        value=ret.value;
        llist=ret.llist;
        this.index=ret.index;
    }
    public void remove(Object obj){
        LList ret=RemoveAt(obj);
        value=ret.value;
        llist=ret.llist;
        this.index=ret.index;
    }

    public Object get(int index){
        return GetValue(index);
    }
    public void set(int index,Object value){
        SetValue(value,index);
    }
    public void clear(){
        Clear();
    }
    public void add(Object obj){
        Add(obj);
    }
    public int size(){
        return Count();
    }
}
