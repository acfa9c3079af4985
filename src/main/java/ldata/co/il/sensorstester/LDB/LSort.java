/*
 * Sorts a list of Double values ascending in place by repeatedly selecting the smallest remaining
 * element. Every swap is copied onto a companion list of the same size, so that list follows the
 * same reordering; a companion of another size is left unmoved. Only the companion list is
 * returned, reversed into a new list when ASC is false, while Data itself always ends ascending.
 */
package ldata.co.il.sensorstester.LDB;

import java.util.ArrayList;

public class LSort
{


    public ArrayList Sort(ArrayList Data, ArrayList ToSortAccordingly, boolean ASC) {
        ArrayList Positions = new ArrayList();

        int i;

        for (i = 0; i < Data.size(); i++) {
            Positions.add((double) i);
        }

        for (i = 0; i < Data.size(); i++) {
            int sm = Smallest(Data, i);
            Swap(Data, i, sm);
            Swap(Positions, i, sm);

            if (ToSortAccordingly != null)
            {
                if (ToSortAccordingly.size() == Data.size())
                {
                    Swap(ToSortAccordingly, i, sm);
                }
            }
        }

        if (!ASC)
            if (ToSortAccordingly != null)
                ToSortAccordingly = DESC(ToSortAccordingly);

        return ToSortAccordingly;
    }



    /**
     * Returns the index of the smallest Double from startIndex on; on ties the earliest index
     * wins, because only a strictly smaller value replaces the current pick.
     */
    int Smallest(ArrayList Data, int startIndex)
    {
        int sm = startIndex;

        for (int i = startIndex; i < Data.size(); i++) {
            if ((double) Data.get(sm) > (double) Data.get(i))
            {
                sm = i;
            }
        }

        return sm;
    }

    void Swap(ArrayList Data, int aInd, int bInd)
    {
        if (Data.size() != 0)
        {
            Object tmp = Data.get(aInd);
            Data.set(aInd, Data.get(bInd));
            Data.set(bInd, tmp);
        }

    }


    ArrayList DESC(ArrayList data)
    {
        ArrayList ret = new ArrayList();

        for (int i = data.size() - 1; i >= 0 ; i--) {
            ret.add(data.get(i));
        }

        return ret;
    }


}
