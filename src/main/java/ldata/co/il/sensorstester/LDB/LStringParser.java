/*
 * Wraps HTTP requests and simple text scanning. PostRequest and the callback form of GetRequest
 * each start a new thread that makes the request, then passes an LDBResult to the callback through
 * SetLRT followed by call, so the callback runs on that background thread. The static GetRequest
 * and GetBinary block the caller and return their result. PostRequest decodes its binary response
 * with LReaderWriter as a list of dictionaries, and ReturnBetweenTags uses ParseForWord to collect
 * the text between paired markers.
 */
package ldata.co.il.sensorstester.LDB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class LStringParser
{
    public LStringParser()
    {

    }



    /**
     * Sends bytes as the body of a POST and delivers the decoded response to the callback later;
     * the method returns as soon as the thread starts.
     */
    public void PostRequest(String Url, byte[] bytes, LCallback callback)
    {
        try {
            class Fetcher implements Runnable
            {
                String Url;
                byte[] bytes;
                boolean Array;
                LCallback callback;

                public Fetcher(String Url, byte[] bytes, LCallback callback)
                {
                    this.Url = Url;
                    this.bytes = bytes;
                    this.Array = Array;
                    this.callback = callback;
                }

                @Override
                public void run() {
                    HttpURLConnection connection = null;

                    try {
                        URL url = new URL(Url);
                        connection = (HttpURLConnection) url.openConnection();

                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type",
                                "application/octet-stream");

                        connection.setRequestProperty("Content-Length", Integer.toString(bytes.length));
                        connection.setUseCaches(false);
                        connection.setDoOutput(true);

                        OutputStream wr = connection.getOutputStream();
                        for (int i = 1; i < bytes.length + 1; i++) {
                            wr.write(bytes[i - 1]);
                        }
                        wr.close();

                        //Get Response
                        InputStream is = connection.getInputStream();
                        LReaderWriter reader = new LReaderWriter(is);

                        // The whole response must be a tagged count followed by that many
                        // dictionaries, as ReadLDictionaryArray expects.
                        ArrayList ret = reader.ReadLDictionaryArray();

                        is.close();

                        LDBResult lrt = new LDBResult(LDBResult.RESULT_SUCCESS);
                        lrt.DataResult = ret;

                        if (ret.size() == 1) {
                            if ((int) ((LDictionary) ret.get(0)).GetValue("Result") != LDBResult.RESULT_NO_RESULT) {


                            }


                        }


                        // Message carries, as text, the number of response bytes the reader
                        // decoded.
                        lrt.Message = reader.Size + "";

                        this.callback.SetLRT(lrt);

                        this.callback.call();

                    } catch (Exception e) {

                        // Any exception from the request or the decoding lands here, and so does
                        // one thrown by the callback's own call above; in that case the callback
                        // is called a second time, now with a failure result.
                        e.printStackTrace();
                        LDBResult lrt = new LDBResult(LDBResult.RESULT_FAILURE);
                        lrt.Message = e.toString();

                        this.callback.SetLRT(lrt);

                        this.callback.call();
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }


            }

            Fetcher fetcher = new Fetcher(Url, bytes, callback);

            Thread T = new Thread(fetcher);

            T.start();

        } catch (Exception exc)
        {}
    }


    /**
     * Performs a blocking GET and returns the body as text in Message. Each line's terminator is
     * replaced by a carriage return, so a body of "a\nb" gives "a\rb\r". Failures come back as
     * RESULT_FAILURE with the exception text, including HTTP error statuses, which make
     * getInputStream throw.
     */
    public static LDBResult GetRequest(String targetURL)
    {

        HttpURLConnection connection = null;

        try {
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            connection.setRequestProperty("Content-Language", "en-US");

            connection.setUseCaches(false);
            connection.setDoOutput(false);

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(

                    new InputStreamReader(is));
            StringBuilder response = new StringBuilder();

            String line;
            while ((line = rd.readLine()) != null) {
                response.append(line);
                response.append('\r');
            }
            rd.close();

            LDBResult lrt = new LDBResult(LDBResult.RESULT_SUCCESS);
            lrt.Message = response.toString();

            return lrt;


        } catch (Exception exc)
        {
            LDBResult lrt = new LDBResult(LDBResult.RESULT_FAILURE);
            lrt.Message = exc.toString();

            return lrt;
        } finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }


    /**
     * Downloads the body of a GET into the file at FileSt, copying one byte at a time until the
     * stream ends. An existing file is overwritten from the start, since FileOutputStream
     * truncates it. A success result carries no message.
     */
    public static LDBResult GetBinary(String targetURL, String FileSt)
    {

        HttpURLConnection connection = null;

        try {
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();

            //Get Response
            InputStream is = connection.getInputStream();

            File file = new File(FileSt);
            file.createNewFile();

            FileOutputStream stream = new FileOutputStream(file);

            while(true)
            {
                int val = is.read();

                if (val != -1)
                {
                    stream.write(val);
                } else
                {
                    break;
                }
            }

            stream.close();

            LDBResult lrt = new LDBResult(LDBResult.RESULT_SUCCESS);

            return lrt;


        } catch (Exception exc)
        {
            LDBResult lrt = new LDBResult(LDBResult.RESULT_FAILURE);
            lrt.Message = exc.toString();

            return lrt;
        } finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }


    /**
     * Runs the blocking static GetRequest on a new thread and passes its result to the callback on
     * that thread.
     */
    public void GetRequest(String Url, LCallback callback)
    {
            class Fetcher implements Runnable
            {
                String Url;
                boolean Array;
                LCallback callback;

                public Fetcher(String Url, LCallback callback)
                {
                    this.Url = Url;
                    this.callback = callback;
                }

                @Override
                public void run() {

                    LDBResult lrt = LStringParser.GetRequest(Url);
                    this.callback.SetLRT(lrt);
                    this.callback.call();
                }


            }

            Fetcher fetcher = new Fetcher(Url, callback);

            Thread T = new Thread(fetcher);

            T.start();

    }

    /**
     * StartIndex defaults to 0 here and EndIndex to the source length in the next overload.
     */
    public ArrayList ReturnBetweenTags(String Left, String Right, String source)
    {
        return ReturnBetweenTags(Left, Right, source, 0);
    }

    public ArrayList ReturnBetweenTags(String Left, String Right, String source, int StartIndex)
    {
        return ReturnBetweenTags(Left, Right, source, StartIndex, source.length());
    }

    /**
     * Collects each substring lying between an occurrence of Left and the next occurrence of
     * Right. The Right search starts at the Left match itself, and the next round starts at the
     * Right match. For Left "<b>", Right "</b>" and source "<b>x</b><b>y</b>", round one finds 0
     * and 4 and takes "x", round two finds 8 and 12 and takes "y", and round three finds no Left
     * and stops. EndIndex limits only where a kept Right match may start.
     */
    public ArrayList ReturnBetweenTags(String Left, String Right, String source, int StartIndex, int EndIndex)
    {
        int Start = StartIndex;


        ArrayList ret = new ArrayList();

        while (Start < EndIndex) {

            int a = ParseForWord(Left, source, Start);
            int b = 0;

            if (a != -1)
            {
                b = ParseForWord(Right, source, a);
            }


            if (a != -1 && b != -1)
            {


                if (a < b) {
                    Start = b;

                    if (Start < EndIndex)
                        ret.add(source.substring(a + Left.length(), b));


                } else {
                    // The Right match can only equal the Left index here, as when both markers are
                    // the same string; the scan then moves on one character.
                    Start++;
                }

            } else
            {
                break;
            }
        }


        return ret;

    }


    /**
     * Joins the dictionary's names and values into name=value pairs separated by "&", with no URL
     * encoding. Names [a, b] with values [1, x] give "a=1&b=x", and an empty dictionary gives "".
     * Names must hold at least as many entries as Values, in matching order.
     */
    static public String CreateParamsLabel(LDictionary Params)
    {
        String ret = "";

        for (int i = 1; i < Params.Values.size() + 1; i++) {
            ret += Params.Names.get(i - 1) + "=" + Params.Values.get(i - 1);

            if (i < Params.Values.size())
                ret += "&";
        }

        return ret;


    }


    /**
     * Returns the index of word at or after Start, or -1 when word is absent, Start is -1, or
     * Start is at or past the end of Src; an empty Src therefore always gives -1.
     */
    public int ParseForWord(String word, String Src, int Start)
    {
        if (Start != -1 && Start < Src.length())
        {
            int k = Src.indexOf(word, Start);

            return k;
        }
        return -1;
    }


    /**
     * Returns the index just past the match instead of its start: finding "ab" in "xxab" from 0
     * gives 2 + 2 = 4.
     */
    public int ParseForWordEnd(String word, String Src, int Start)
    {
        int k;
        if (Start == -1)
        {
            return -1;
        }

        if (Start < Src.length())
        {
            k = Src.indexOf(word, Start);
        } else {
            return -1;
        }
        if (k == -1)
        {
            return -1;
        }

        return k + word.length();

    }

}
