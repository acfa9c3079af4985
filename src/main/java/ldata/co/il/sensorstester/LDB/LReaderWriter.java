/*
 * Encodes values into a tagged binary format on a byte stream, and decodes them from it. Each
 * value is one LValue type byte followed by its payload, with fixed-width numbers and length
 * prefixes stored least significant byte first. An instance wraps either an OutputStream for the
 * Write methods or an InputStream for ReadValue and GetStreamBytes. WriteVal picks a writer with
 * DetermineType, and ReadValue branches on the tag byte, recursing for lists; dictionaries are
 * handled by LDictionary, which is given this instance. Write methods catch and discard
 * exceptions, while ReadValue returns them as a TYPE_ERROR result.
 */
package ldata.co.il.sensorstester.LDB;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;

public class LReaderWriter
{
    public InputStream Reader;
    public OutputStream Writer;
    /**
     * Running count of bytes consumed by ReadValue, each type byte included; only ReadValue adds
     * to it and nothing here resets it, so it accumulates across every read on this instance.
     */
    public int Size = 0;


    public LReaderWriter (OutputStream Writer)
    {
        this.Writer = Writer;;
    }


    public LReaderWriter (InputStream Reader)
    {
        this.Reader = Reader;
    }


    /**
     * Reads the stream to its end one byte at a time and returns everything read. The loop only
     * exits through an exception: end of stream is raised as EOFException to tell it apart from a
     * read failure, and a read failure yields an empty array, dropping the bytes gathered so far.
     */
    public byte[] GetStreamBytes()
    {
        ArrayList bytes = new ArrayList();

        try {
            while(true) {
                int read = Reader.read();
                if (read == -1)
                    throw new EOFException();
                bytes.add((byte) read);
            }

        } catch (Exception exc)
        {
            byte[] rt = new byte[0];

            if (exc.getClass() == EOFException.class)
            {
                rt = new byte[bytes.size()];

                for (int i = 1; i < bytes.size() + 1; i++) {
                    rt[i - 1] = (byte) bytes.get(i -1);
                }
            }

            return rt;
        }


    }


    /**
     * Writes one value with its type tag, chosen by LValue.DetermineType. For example, an Integer
     * goes to WriteInt, an ArrayList goes to WriteArrayList, which comes back here for each
     * element, and null writes a lone TYPE_NULL byte.
     */
    public void WriteVal(Object Value)
    {
        byte Type = LValue.DetermineType(Value);

        if (Type == LValue.TYPE_STRING)
            WriteString((String) Value);
        else if (Type == LValue.TYPE_INT)
            WriteInt((int) Value);
        else if (Type == LValue.TYPE_DOUBLE)
            WriteDouble((double) Value);
        else if (Type == LValue.TYPE_CHAR)
            WriteChar((char) Value);
        else if (Type == LValue.TYPE_BOOL)
            WriteBool((boolean) Value);
        else if (Type == LValue.TYPE_BYTE)
            WriteByte((byte) Value);
        else if (Type == LValue.TYPE_SHORT)
            WriteShort((short) Value);
        else if (Type == LValue.TYPE_LONG)
            WriteLong((long) Value);
        else if (Type == LValue.TYPE_BINARY)
            WriteBytes((byte[]) Value);
        else if (Type == LValue.TYPE_LDICTIONARY)
            ((LDictionary) Value).SaveToStr(this);
        else if (Type == LValue.TYPE_ARRAYLIST)
            WriteArrayList((ArrayList) Value);
        else if (Type == LValue.TYPE_NULL)
            WriteNull();
    }



    /**
     * Reads what WriteLDictionaryArray writes: a tagged int count, then that many values read with
     * ReadValue and cast to LDictionary, so every entry must start with the TYPE_LDICTIONARY tag.
     * A count of zero gives an empty list, and a first value that is not an int makes the cast
     * throw.
     */
    public ArrayList ReadLDictionaryArray()
    {
        LValueResult num = ReadValue();

        ArrayList ret = new ArrayList();

        for (int i = 1; i < (int) num.Value + 1; i++) {
            LValueResult num2 = ReadValue();
            ret.add((LDictionary) num2.Value);
        }

        return ret;
    }


    public void WriteLDictionary(LDictionary LData)
    {
        LData.SaveToStr(this);
    }


    /**
     * Writes the count as a tagged int, then each dictionary through its own SaveToStr, with no
     * list tag in front. ReadLDictionaryArray reads this back, not ReadValue's list branch.
     */
    public void WriteLDictionaryArray(ArrayList LData)
    {
        WriteInt(LData.size());

        for (int i = 1; i < LData.size() + 1; i++) {
            LDictionary val = (LDictionary) LData.get(i - 1);

            val.SaveToStr(this);
        }
    }


    /**
     * Reads one tagged value, returns it with its tag and adds its encoded length to Size.
     * Multi-byte payloads arrive least significant byte first, and TrBytes flips them into the
     * big-endian order ByteBuffer reads: tag 01 then 2C 01 00 00 decodes as int 300 and adds 5. At
     * end of stream the tag reads as -1, which matches no branch and yields TYPE_ERROR with a null
     * value; an exception yields TYPE_ERROR holding the exception.
     */
    public LValueResult ReadValue()
    {
        try {
            byte TYPE = (byte) Reader.read();

            if (TYPE == LValue.TYPE_INT)
            {
                byte[] bytes = new byte[4];
                Reader.read(bytes, 0, 4);
                bytes = TrBytes(bytes);

                ByteBuffer buffer = ByteBuffer.allocate(4).put(bytes);
                buffer.position(0);

                int rt = buffer.getInt();

                LValueResult lrt = new LValueResult(rt, TYPE);

                Size += 5;

                return lrt;

            } else if (TYPE == LValue.TYPE_STRING)
            {
                byte[] bytes = new byte[4];
                Reader.read(bytes, 0, 4);
                bytes = TrBytes(bytes);

                ByteBuffer buffer = ByteBuffer.allocate(4).put(bytes);
                buffer.position(0);

                // The prefix counts encoded bytes, not characters, matching what WriteString
                // writes.
                int num = buffer.getInt();

                byte[] rt = new byte[num];
                for (int i = 1; i < num + 1; i++)
                {

                }

                String val = "";

                // A single channel read may return fewer than num bytes, so the loop keeps reading
                // until num bytes are consumed. Each chunk is decoded with the platform default
                // charset and appended.
                ReadableByteChannel ch = Channels.newChannel(Reader);
                int n1 = 0;
                while (n1 < num) {
                    ByteBuffer buff = ByteBuffer.allocate(num - n1);
                    int l = ch.read(buff);
                    byte[] bytes1 = new byte[l];
                    buff.flip();

                    for (int i = 1; i < l + 1; i++) {
                        bytes1[i - 1] = buff.get();

                    }

                    n1 += bytes1.length;
                    val += new String(bytes1);
                }

                LValueResult lrt = new LValueResult(val, TYPE);

                // Tag, four-byte prefix and payload: a 3-byte string adds 8.
                Size += num + 5;

                return lrt;

            }  else if (TYPE == LValue.TYPE_BINARY)
            {
                byte[] bytes = new byte[4];

                Reader.read(bytes, 0, 4);
                bytes = TrBytes(bytes);

                ByteBuffer buffer = ByteBuffer.allocate(4).put(bytes);
                buffer.position(0);

                int num = buffer.getInt();

                byte[] bytes2 = new byte[num];

                // Bytes are read one by one, then TrBytes flips them back, because WriteBytes
                // stores the payload reversed: {1,2,3} is sent as 3,2,1 and returned as {1,2,3}.
                for (int i = 1; i < bytes2.length + 1; i++)
                {
                    bytes2[i - 1] = (byte) Reader.read();
                }

                LValueResult lrt = new LValueResult(TrBytes(bytes2), TYPE);

                Size += bytes2.length + 5;

                return lrt;
            } else if (TYPE == LValue.TYPE_BOOL)
            {
                byte toread = (byte) Reader.read();
                boolean rt;
                // Only the byte 1 reads as true; 0 and every other value give false.
                if (toread == 1)
                {
                    rt = true;
                } else
                {
                    rt = false;
                }

                LValueResult lrt = new LValueResult(rt, TYPE);

                Size += 2;

                return lrt;
            } else if (TYPE == LValue.TYPE_BYTE)
            {
                byte toread = (byte) Reader.read();

                LValueResult lrt = new LValueResult(toread, TYPE);

                Size += 2;

                return lrt;
            } else if (TYPE == LValue.TYPE_SHORT)
            {
                byte[] bytes = new byte[2];
                Reader.read(bytes, 0, 2);
                bytes = TrBytes(bytes);

                ByteBuffer buffer = ByteBuffer.allocate(2).put(bytes);
                buffer.position(0);

                short rt = buffer.getShort();

                LValueResult lrt = new LValueResult(rt, TYPE);

                Size += 3;

                return lrt;
            } else if (TYPE == LValue.TYPE_LONG)
            {
                byte[] bytes = new byte[8];
                Reader.read(bytes, 0, 8);
                bytes = TrBytes(bytes);

                ByteBuffer buffer = ByteBuffer.allocate(8).put(bytes);
                buffer.position(0);

                long rt = buffer.getLong();

                LValueResult lrt = new LValueResult(rt, TYPE);

                Size += 9;

                return lrt;
            }
            else if (TYPE == LValue.TYPE_DOUBLE)
            {
                byte[] bytes = new byte[8];

                for (int i = 1; i < 9; i++) {

                    bytes[i - 1] = (byte) Reader.read();
                }

                bytes = TrBytes(bytes);

                ByteBuffer buffer = ByteBuffer.allocate(8).put(bytes);
                buffer.position(0);

                double rt = buffer.getDouble();

                LValueResult lrt = new LValueResult(rt, TYPE);

                Size += 9;

                return lrt;
            } else if (TYPE == LValue.TYPE_CHAR)
            {
                byte[] bytes = new byte[2];
                Reader.read(bytes, 0, 2);
                bytes = TrBytes(bytes);

                ByteBuffer buffer = ByteBuffer.allocate(2).put(bytes);
                buffer.position(0);

                char rt = buffer.getChar();

                LValueResult lrt = new LValueResult(rt, TYPE);

                Size += 3;

                return lrt;
            } else if (TYPE == LValue.TYPE_LDICTIONARY)
            {
                // Size counts only the tag here; the dictionary itself is built by LDictionary
                // from this reader.
                LDictionary ldata1 = new LDictionary(this);

                LValueResult lrt = new LValueResult(ldata1, TYPE);

                Size += 1;

                return lrt;

            } else if (TYPE == LValue.TYPE_ARRAYLIST)
            {
                // The element count is itself a tagged int, so this recursive read adds 5 to Size,
                // and each element read adds its own size; the 1 added below is the list's tag. A
                // list of two ints therefore totals 1 + 5 + 5 + 5 = 16 bytes. If the count read
                // fails, the cast throws and the outer catch returns TYPE_ERROR.
                int num = (int) ReadValue().Value;

                ArrayList rt = new ArrayList();

                for (int i = 1; i < num + 1; i++) {
                    LValueResult val = ReadValue();

                    rt.add(val.Value);
                }

                LValueResult lrt = new LValueResult(rt, TYPE);

                Size += 1;

                return lrt;


            } else if (TYPE == LValue.TYPE_NULL)
            {
                Size += 1;

                return new LValueResult(null, TYPE);
            }

        } catch (Exception exc)
        {
            LValueResult lrt = new LValueResult(exc, LValue.TYPE_ERROR);

            return lrt;

        }

        LValueResult lrt = new LValueResult(null, LValue.TYPE_ERROR);

        return lrt;
    }




    /**
     * Tag followed by the raw byte, two bytes in all.
     */
    public void WriteByte(byte to)
    {
        try {
            Writer.write(LValue.TYPE_BYTE);

            Writer.write(to);
        } catch (Exception exc)
        {}
    }





    // Returns a copy of the array with the byte order reversed
    public byte[] TrBytes(byte[] bytes)
    {
        // Every multi-byte field passes through here, which is how values go out least significant
        // byte first; applying it twice restores the input.
        byte[] bytes3 = new byte[bytes.length];

        for (int i = 1; i < bytes.length + 1; i++)
        {
            bytes3[i - 1] = bytes[bytes.length - i];
        }

        return bytes3;
    }


    /**
     * Writes the tag, a reversed four-byte count of the string's bytes in the platform default
     * charset, then those bytes; with a UTF-8 default, "hi" becomes 03 02 00 00 00 68 69. The tag
     * is written to Writer before the channel writes, and the channel writes into the same stream,
     * so the bytes keep this order.
     */
    public void WriteString(String str)
    {
        try {
            Writer.write(LValue.TYPE_STRING);

            byte[] bytes = str.getBytes();

            byte[] bytes2 = ByteBuffer.allocate(4).putInt(bytes.length).array();

            ByteBuffer buff2 = ByteBuffer.wrap(TrBytes(bytes2));

            WritableByteChannel ch = Channels.newChannel(Writer);

            ch.write(buff2);

            Writer.flush();

            ByteBuffer buff = ByteBuffer.wrap(bytes);

            ch.write(buff);

            Writer.flush();


        } catch (Exception exc)
        {

        }
    }


    /**
     * Tag then the int, least significant byte first: WriteInt(1) emits 01 01 00 00 00. List and
     * dictionary-array counts use this too, so counts carry their own tag.
     */
    public void WriteInt(int num)
    {
        try {
            Writer.write(LValue.TYPE_INT);

            byte[] bytes2 = ByteBuffer.allocate(4).putInt(num).array();

            Writer.write(TrBytes(bytes2), 0, bytes2.length);

        } catch (Exception exc)
        {

        }
    }



    /**
     * Tag then the eight bytes of the long, reversed from ByteBuffer's big-endian layout.
     */
    public void WriteLong(long num)
    {
        try {
            Writer.write(LValue.TYPE_LONG);

            byte[] bytes2 = ByteBuffer.allocate(8).putLong(num).array();

            Writer.write(TrBytes(bytes2), 0, bytes2.length);

        } catch (Exception exc)
        {}
    }



    /**
     * Tag then the two bytes of the short, low byte first.
     */
    public void WriteShort(short num)
    {
        try {
            Writer.write(LValue.TYPE_SHORT);

            byte[] bytes2 = ByteBuffer.allocate(2).putShort(num).array();

            Writer.write(TrBytes(bytes2), 0, bytes2.length);

        } catch (Exception exc)
        {}
    }

    /**
     * Writes the list tag, a tagged int count and each element through WriteVal, matching
     * ReadValue's TYPE_ARRAYLIST branch; nested lists recurse.
     */
    public void WriteArrayList(ArrayList list)
    {
        try {
            Writer.write(LValue.TYPE_ARRAYLIST);

            WriteInt(list.size());

            for (int i = 1; i < list.size() + 1; i++) {
                WriteVal(list.get(i - 1));
            }

        } catch (Exception exc)
        {}
    }


    /**
     * Tag then the eight IEEE 754 bytes of the double, reversed.
     */
    public void WriteDouble(double num)
    {
        try {
            Writer.write(LValue.TYPE_DOUBLE);

            byte[] bytes2 = ByteBuffer.allocate(8).putDouble(num).array();

            Writer.write(TrBytes(bytes2), 0, bytes2.length);

        } catch (Exception exc)
        {

        }
    }


    /**
     * Tag then 1 for true or 0 for false.
     */
    public void WriteBool(boolean to)
    {
        try {
            Writer.write(LValue.TYPE_BOOL);

            if (to)
                Writer.write(1);
            else
                Writer.write(0);

        } catch (Exception exc)
        {}
    }


    /**
     * Writes the tag, a reversed four-byte length and the payload, itself reversed; ReadValue
     * reverses the payload again, so a round trip restores the original order.
     */
    public void WriteBytes(byte[] bytes)
    {
        try {
            Writer.write(LValue.TYPE_BINARY);
            byte[] bytes2 = ByteBuffer.allocate(4).putInt(bytes.length).array();

            Writer.write(TrBytes(bytes2), 0, bytes2.length);
            Writer.write(TrBytes(bytes), 0, bytes.length);

        } catch (Exception exc)
        {}
    }


    /**
     * Tag then the two UTF-16 bytes of the char, low byte first.
     */
    public void WriteChar(char ch)
    {
        try {
            Writer.write(LValue.TYPE_CHAR);

            byte[] bytes2 = ByteBuffer.allocate(2).putChar(ch).array();

            Writer.write(TrBytes(bytes2), 0, bytes2.length);

        } catch (Exception exc)
        {}
    }


    /**
     * Null has no payload, only the tag, which matches the single byte ReadValue counts for it.
     */
    public void WriteNull()
    {
        try {
            Writer.write(LValue.TYPE_NULL);
        } catch (Exception exc)
        {}
    }


}
