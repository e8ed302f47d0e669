/*
 * Holds the app-wide list of devices and groups and persists it as JSON in a cache-directory file.
 * onCreate must run before any static member is used. It builds the Gson instance, reads resource
 * values, loads the file through parseConfigurationFile and writes it back through saveElements,
 * which also makes the written list the held one. Adapters and fragments change the list through
 * the add and delete methods, and each of them rewrites the whole file. The remaining static
 * helpers derive group states, device images and staleness from device fields.
 */
package com.selvivex.wittmann;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvivex.wittmann.models.Device;
import com.selvivex.wittmann.models.Group;
import com.selvivex.wittmann.models.ListElement;
import com.selvivex.wittmann.models.ListElementSerializer;
import com.selvivex.wittmann.soap.deviceinfo.WS_Enums;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class App extends Application
{
    private GsonBuilder gsonBuilder = new GsonBuilder();
    /**
     * Built in onCreate with ListElementSerializer registered for ArrayList values; every read and
     * write of the configuration goes through it.
     */
    private static Gson gson;

    private static Context context;
    /**
     * Callers share this list through getListElements; saveElements replaces the reference with
     * whatever list it last wrote successfully.
     */
    private static List<ListElement> listElements;
    public static File jsonFile;
    public static String preferencesFilename;
    public static int timeout;
    public static String port_postfix;

    public static int availableProcessors;

    @Override
    public void onCreate()
    {
        super.onCreate();

        availableProcessors = Runtime.getRuntime().availableProcessors();

        gson = gsonBuilder.registerTypeAdapter(ArrayList.class, new ListElementSerializer()).create();
        context = this;
        preferencesFilename = context.getResources().getString(R.string.CONF_FILE);
        jsonFile = new File(context.getCacheDir(), preferencesFilename);
        timeout = this.getResources().getInteger(R.integer.TIMEOUT);
        port_postfix = this.getResources().getString(R.string.PORT_POSTFIX);

        // Stays null when the file does not exist yet, as on a first launch.
        // parseConfigurationFile then yields an empty list, and saveElements creates the file
        // holding an empty JSON array.
        FileInputStream inputStream = null;
        try
        {
            inputStream = new FileInputStream(jsonFile);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        // If the write below fails, this empty synchronized list stays the held one; otherwise
        // saveElements swaps in the parsed list.
        listElements = Collections.synchronizedList(new ArrayList<ListElement>());
        saveElements(parseConfigurationFile(inputStream));
    }

    public static String getUsername()
    {
        // Read from string resources on each call, so it needs onCreate to have set context.
        return context.getResources().getString(R.string.USERNAME);
    }
    public static String getPassword()
    {
        return context.getResources().getString(R.string.PASSWORD);
    }

    public static List<ListElement> getListElements()
    {
        return listElements;
    }

    public static void addListElement(ListElement listElement)
    {
        // The whole file is rewritten after each change, so memory and disk agree whenever the
        // write succeeds.
        listElements.add(listElement);
        saveElements(listElements);
    }

    public static void deleteListElement(ListElement listElement)
    {
        listElements.remove(listElement);
        saveElements(listElements);
    }

    public static void deleteListElement(int position)
    {
        // Removes by index, not by element; an index outside the list throws before anything is
        // saved.
        listElements.remove(position);
        saveElements(listElements);
    }

    /**
     * Creates the file if needed, then overwrites it with the JSON of elements. Only after a
     * successful write does elements become the held list, so a failed write keeps the previous
     * list in memory.
     */
    public static void saveElements(List<ListElement> elements)
    {
        try
        {
            if(jsonFile.exists() == false)
            {
                jsonFile.createNewFile();
            }
            PrintWriter writer = new PrintWriter(jsonFile);
            writer.println(gson.toJson(elements));
            writer.close();
            listElements = elements;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes elements to a separate cache file, overwriting it if present, and returns that file,
     * or null on failure. The held list and the configuration file are left as they are, and
     * deleteTempFiles later removes such files.
     */
    public static File saveElements(String filename, ArrayList<ListElement> elements)
    {
        File file = null;
        try
        {
            file = new File(context.getCacheDir(), filename);
            file.createNewFile();
            PrintWriter writer = new PrintWriter(file);
            Log.d("FILE", gson.toJson(elements));
            writer.println(gson.toJson(elements));
            writer.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            file = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    public static void deleteTempFiles()
    {
        // Deletes every cache-directory entry except the configuration file, matching by name
        // only.
        File file = context.getCacheDir();
        for (File f : file.listFiles())
        {
            if(f.getName().equals(preferencesFilename) == false)
                f.delete();
        }
    }

    /**
     * Reads the stream fully in 1024-byte chunks, closes it and parses the text as a JSON array of
     * list elements. The result is never null: a null stream, a read error, malformed JSON or JSON
     * that parses to null each give an empty list.
     */
    public static ArrayList<ListElement> parseConfigurationFile(InputStream inputStream)
    {
        ArrayList<ListElement> elements = new ArrayList<ListElement>();
        if (inputStream != null)
        {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) != -1)
                {
                    buffer.write(buf, 0, len);
                }
                inputStream.close();

                // Decoded once the whole file is read, so a character split between two reads
                // stays whole.
                elements = gson.fromJson(buffer.toString("UTF-8"), new TypeToken<ArrayList<ListElement>>() {}.getType());
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (JsonSyntaxException e)
            {
                e.printStackTrace();
            }
            if(elements == null)
                elements = new ArrayList<>();
        }
        else
            elements = new ArrayList<>();
        return elements;
    }

    public static void updateIndex(List<ListElement> listElements)
    {
        // Numbers elements from 1 in list order, so a list of three gets indexes 1, 2 and 3.
        for(int i = 0; i < listElements.size() ; i++)
        {
            listElements.get(i).setIndex(i + 1);
        }
    }

    public static boolean isOnline(Context context)
    {
        // Returns false for a null context or when no active network is connected.
        if(context != null)
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
        }
        return false;
    }

    public static void determineGroupState(List<ListElement> listElements)
    {
        // Only groups are changed. A group with no devices, or whose devices have none of the
        // three handled states, gets a null state.
        for(int i = 0; i < listElements.size(); i++)
        {
            ListElement listElement = listElements.get(i);

            if(listElement instanceof Group)
            {
                if(((Group) listElement).getDevices().isEmpty())
                    listElement.setState(null);
                else
                {
                    // A group gets the last state, in enum order, that any of its devices has
                    boolean check = false;
                    List<WS_Enums.DeviceState> deviceStates = Arrays.asList(WS_Enums.DeviceState.values());
                    // For example, with devices at enum positions 0 and 2, the position-2 state is
                    // set on a later pass and stays.
                    for (int j = 0; j < WS_Enums.DeviceState.values().length; j++)
                    {
                        for (Device device : ((Group)listElement).getDevices())
                        {
                            if (device.getState() == deviceStates.get(j))
                            {
                                switch (device.getState())
                                {
                                    case DEVICESTATEGREEN:
                                        check = true;
                                        listElement.setState(WS_Enums.DeviceState.DEVICESTATEGREEN);
                                        break;

                                    case DEVICESTATEBLUE:
                                        check = true;
                                        listElement.setState(WS_Enums.DeviceState.DEVICESTATEBLUE);
                                        break;

                                    case DEVICESTATERED:
                                        check = true;
                                        listElement.setState(WS_Enums.DeviceState.DEVICESTATERED);
                                        break;
                                }
                            }
                        }
                    }
                    if (!check)
                        listElement.setState(null);
                }
            }
        }
    }

    public static void setImageForDevice(Device device)
    {
        // Types other than the two handled ones keep their current image.
        if (device.getType() != null)
        {
            switch (device.getType())
            {
                case DEVICETYPEROBOT10:
                    device.setImage(R.drawable.robot_icon);
                    break;
                case DEVICETYPEIMM10:
                    device.setImage(R.drawable.spritzguss_icon);
                    break;
            }
        }
    }

    public static void checkUpdateTimeStamp(Device device)
    {
        Date currentDate = new Date();
        if(device.getUpdated() != null)
        {
            // Age is counted in whole seconds and clears the state at 60 or more; 90000 ms gives
            // 90 and a null state. A null update time leaves the state alone.
            long time = (currentDate.getTime() - device.getUpdated().getTime()) / 1000;
            if(time >= 60)
                device.setState(null);
        }
    }

    public static boolean checkUpdateTimeStampDetail(Device device)
    {
        Date currentDate = new Date();
        if(device.getUpdated() != null)
        {
            // True once the update is more than 5 whole seconds old; 5999 ms truncates to 5 and
            // gives false. A null update time gives false.
            long time = (currentDate.getTime() - device.getUpdated().getTime()) / 1000;
            if(time > 5)
                return true;
        }
        return false;
    }
}
