/*
 * Loads three tables of growth reference curves from bundled text assets into chart entries and
 * keeps them on one shared instance. Each init method reads one asset line by line and splits each
 * line on commas. The group code in the second field sends the line to the group-1 or group-2
 * structures, and a matching set method appends one entry to each of the seven SD curves of that
 * group. Every getter runs the matching init before returning, so callers that use the getters
 * never see an unloaded table. Reading the public fields directly before any init or getter gives
 * null.
 */
package com.dallavan.hcn.pub.cache;

import com.app.tanklib.AppContext;
import com.github.mikephil.charting.data.Entry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 成长曲线数据解析
 */
public class GrowCache {
    // 身长参照曲线，key 为各 SD 线
    public HashMap<String, ArrayList<Entry>> hfa1;
    /**
     * Same seven-key layout as hfa1, filled only from lines whose second field is "2".
     */
    public HashMap<String, ArrayList<Entry>> hfa2;
    // 身长参照横轴取值
    public ArrayList<String> hfaX1;
    /**
     * Each label list gains one element per accepted line of its group, so its size equals the
     * size of every curve list in the same group.
     */
    public ArrayList<String> hfaX2;

    // 体重参照曲线，key 为各 SD 线
    public HashMap<String, ArrayList<Entry>> wfa1;
    public HashMap<String, ArrayList<Entry>> wfa2;
    // 体重参照横轴取值
    public ArrayList<String> wfaX1;
    public ArrayList<String> wfaX2;

    // 身长别体重参照曲线及横轴取值
    public HashMap<String, ArrayList<Entry>> wfh1;
    /**
     * Unlike the wfa and hfa maps, entries here use the row position within the group as x; the
     * first field is kept only in wfhX1 and wfhX2.
     */
    public HashMap<String, ArrayList<Entry>> wfh2;
    public ArrayList<String> wfhX1;
    public ArrayList<String> wfhX2;


    /**
     * Created by getInstanse on first use; all curve data lives in its instance fields, not in
     * static ones.
     */
    public static GrowCache instanse;

    public static GrowCache getInstanse() {
        if (instanse == null) {
            instanse = new GrowCache();
        }
        return instanse;
    }

    //体重生长参照，从 who_wfa.txt 读入
    public void initWfa() {
        // The read runs only when the map is missing or empty. The seven keys are put before the
        // asset is opened, so after one call the size is 7 even if the open or the read failed and
        // every curve is empty, and later calls do not retry.
        if (null == wfa1 || wfa1.size() == 0) {
            wfa1 = new HashMap<String, ArrayList<Entry>>();
            wfa2 = new HashMap<String, ArrayList<Entry>>();

            // Key order matches the seven value columns: setWFAYValue sends fields 2 through 8 to
            // SD3neg, SD2neg, SD1neg, SD0, SD1, SD2 and SD3 in that order.
            wfa1.put("SD3neg", new ArrayList<Entry>());
            wfa1.put("SD2neg", new ArrayList<Entry>());
            wfa1.put("SD1neg", new ArrayList<Entry>());
            wfa1.put("SD0", new ArrayList<Entry>());
            wfa1.put("SD1", new ArrayList<Entry>());
            wfa1.put("SD2", new ArrayList<Entry>());
            wfa1.put("SD3", new ArrayList<Entry>());

            wfa2.put("SD3neg", new ArrayList<Entry>());
            wfa2.put("SD2neg", new ArrayList<Entry>());
            wfa2.put("SD1neg", new ArrayList<Entry>());
            wfa2.put("SD0", new ArrayList<Entry>());
            wfa2.put("SD1", new ArrayList<Entry>());
            wfa2.put("SD2", new ArrayList<Entry>());
            wfa2.put("SD3", new ArrayList<Entry>());

            wfaX1 = new ArrayList<String>();
            wfaX2 = new ArrayList<String>();
            InputStreamReader inputReader = null;
            BufferedReader bufReader = null;
            try {
                // The asset is opened through AppContext.getContext(), so that call must return a
                // usable context before the first load.
                inputReader = new InputStreamReader(AppContext.getContext().getAssets()
                        .open("who_wfa.txt"));
                bufReader = new BufferedReader(inputReader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    // Each line needs at least nine comma-separated fields: an x label, a group
                    // code, then seven curve values. A shorter line makes the indexing throw, and
                    // that exception is not an IOException, so it leaves this method uncaught.
                    String[] all = line.split(",");
                    // Lines whose group code is neither "1" nor "2" are skipped and change neither
                    // group.
                    if ("1".equals(all[1])) {
                        wfaX1.add(all[0]);
                        // The first field serves twice: as text for the label and parsed as an
                        // integer for x. For a line starting "3,1," the label is "3" and each of
                        // the seven entries gets x 3. A non-integer first field throws
                        // NumberFormatException.
                        setWFAYValue(1, Integer.valueOf(all[0]), all);
                    } else if ("2".equals(all[1])) {
                        wfaX2.add(all[0]);
                        setWFAYValue(2, Integer.valueOf(all[0]), all);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both closes are tried only when the asset opened. The buffered reader is closed
                // before the underlying reader, and each close failure is only printed.
                if (inputReader != null) {
                    if (bufReader != null) {
                        try {
                            bufReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        inputReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Appends one entry to each of the seven curves of the group chosen by flag: 1 selects wfa1
     * and any other value selects wfa2. Each entry pairs the value parsed from fields 2 to 8 with
     * x, so one call grows every curve list by exactly one. The maps and their keys must already
     * exist, as initWfa creates them; otherwise get returns null and add throws.
     */
    public void setWFAYValue(int flag, int x, String[] all) {
        if (1 == flag) {
            wfa1.get("SD3neg").add(
                    new Entry(Float.valueOf(all[2]), x
                    ));
            wfa1.get("SD2neg").add(
                    new Entry(Float.valueOf(all[3]), x
                    ));
            wfa1.get("SD1neg").add(
                    new Entry(Float.valueOf(all[4]), x
                    ));
            wfa1.get("SD0").add(
                    new Entry(Float.valueOf(all[5]), x
                    ));
            wfa1.get("SD1").add(
                    new Entry(Float.valueOf(all[6]), x
                    ));
            wfa1.get("SD2").add(
                    new Entry(Float.valueOf(all[7]), x
                    ));
            wfa1.get("SD3").add(
                    new Entry(Float.valueOf(all[8]), x
                    ));
        } else {
            wfa2.get("SD3neg").add(
                    new Entry(Float.valueOf(all[2]), x
                    ));
            wfa2.get("SD2neg").add(
                    new Entry(Float.valueOf(all[3]), x
                    ));
            wfa2.get("SD1neg").add(
                    new Entry(Float.valueOf(all[4]), x
                    ));
            wfa2.get("SD0").add(
                    new Entry(Float.valueOf(all[5]), x
                    ));
            wfa2.get("SD1").add(
                    new Entry(Float.valueOf(all[6]), x
                    ));
            wfa2.get("SD2").add(
                    new Entry(Float.valueOf(all[7]), x
                    ));
            wfa2.get("SD3").add(
                    new Entry(Float.valueOf(all[8]), x
                    ));
        }
    }


    //身长生长参照，从 who_hfa.txt 读入
    public void initHfa() {
        // Same guard as initWfa. Keys are put before reading, so within one instance the height
        // table is read at most once even when the read fails.
        if (null == hfa1 || hfa1.size() == 0) {
            hfa1 = new HashMap<String, ArrayList<Entry>>();
            hfa2 = new HashMap<String, ArrayList<Entry>>();

            hfa1.put("SD3neg", new ArrayList<Entry>());
            hfa1.put("SD2neg", new ArrayList<Entry>());
            hfa1.put("SD1neg", new ArrayList<Entry>());
            hfa1.put("SD0", new ArrayList<Entry>());
            hfa1.put("SD1", new ArrayList<Entry>());
            hfa1.put("SD2", new ArrayList<Entry>());
            hfa1.put("SD3", new ArrayList<Entry>());

            hfa2.put("SD3neg", new ArrayList<Entry>());
            hfa2.put("SD2neg", new ArrayList<Entry>());
            hfa2.put("SD1neg", new ArrayList<Entry>());
            hfa2.put("SD0", new ArrayList<Entry>());
            hfa2.put("SD1", new ArrayList<Entry>());
            hfa2.put("SD2", new ArrayList<Entry>());
            hfa2.put("SD3", new ArrayList<Entry>());

            hfaX1 = new ArrayList<String>();
            hfaX2 = new ArrayList<String>();
            InputStreamReader inputReader = null;
            BufferedReader bufReader = null;
            try {
                inputReader = new InputStreamReader(AppContext.getContext().getAssets()
                        .open("who_hfa.txt"));
                bufReader = new BufferedReader(inputReader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    String[] all = line.split(",");
                    // Only "1" and "2" are accepted; any other group code drops the line.
                    if ("1".equals(all[1])) {
                        hfaX1.add(all[0]);
                        setHFAYValue(1, Integer.valueOf(all[0]), all);
                    } else if ("2".equals(all[1])) {
                        hfaX2.add(all[0]);
                        setHFAYValue(2, Integer.valueOf(all[0]), all);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputReader != null) {
                    if (bufReader != null) {
                        try {
                            bufReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        inputReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same column-to-key mapping as setWFAYValue, writing into hfa1 when flag is 1 and into hfa2
     * for any other flag.
     */
    public void setHFAYValue(int flag, int x, String[] all) {
        if (1 == flag) {
            hfa1.get("SD3neg").add(
                    new Entry(Float.valueOf(all[2]), x
                    ));
            hfa1.get("SD2neg").add(
                    new Entry(Float.valueOf(all[3]), x
                    ));
            hfa1.get("SD1neg").add(
                    new Entry(Float.valueOf(all[4]), x
                    ));
            hfa1.get("SD0").add(
                    new Entry(Float.valueOf(all[5]), x
                    ));
            hfa1.get("SD1").add(
                    new Entry(Float.valueOf(all[6]), x
                    ));
            hfa1.get("SD2").add(
                    new Entry(Float.valueOf(all[7]), x
                    ));
            hfa1.get("SD3").add(
                    new Entry(Float.valueOf(all[8]), x
                    ));
        } else {
            hfa2.get("SD3neg").add(
                    new Entry(Float.valueOf(all[2]), x
                    ));
            hfa2.get("SD2neg").add(
                    new Entry(Float.valueOf(all[3]), x
                    ));
            hfa2.get("SD1neg").add(
                    new Entry(Float.valueOf(all[4]), x
                    ));
            hfa2.get("SD0").add(
                    new Entry(Float.valueOf(all[5]), x
                    ));
            hfa2.get("SD1").add(
                    new Entry(Float.valueOf(all[6]), x
                    ));
            hfa2.get("SD2").add(
                    new Entry(Float.valueOf(all[7]), x
                    ));
            hfa2.get("SD3").add(
                    new Entry(Float.valueOf(all[8]), x
                    ));
        }
    }

    //身长别体重参照，从 who_wfh.txt 读入，横坐标按各组行序递增
    public void initWfh() {
        // Same guard as the other tables: the keys put below keep the size at 7, so the
        // weight-for-height asset is not read again by this instance.
        if (null == wfh1 || wfh1.size() == 0) {
            wfh1 = new HashMap<String, ArrayList<Entry>>();
            wfh2 = new HashMap<String, ArrayList<Entry>>();

            wfh1.put("SD3neg", new ArrayList<Entry>());
            wfh1.put("SD2neg", new ArrayList<Entry>());
            wfh1.put("SD1neg", new ArrayList<Entry>());
            wfh1.put("SD0", new ArrayList<Entry>());
            wfh1.put("SD1", new ArrayList<Entry>());
            wfh1.put("SD2", new ArrayList<Entry>());
            wfh1.put("SD3", new ArrayList<Entry>());

            wfh2.put("SD3neg", new ArrayList<Entry>());
            wfh2.put("SD2neg", new ArrayList<Entry>());
            wfh2.put("SD1neg", new ArrayList<Entry>());
            wfh2.put("SD0", new ArrayList<Entry>());
            wfh2.put("SD1", new ArrayList<Entry>());
            wfh2.put("SD2", new ArrayList<Entry>());
            wfh2.put("SD3", new ArrayList<Entry>());

            wfhX1 = new ArrayList<String>();
            wfhX2 = new ArrayList<String>();
            InputStreamReader inputReader = null;
            BufferedReader bufReader = null;
            try {
                inputReader = new InputStreamReader(AppContext.getContext().getAssets()
                        .open("who_wfh.txt"));
                bufReader = new BufferedReader(inputReader);
                String line = "";
                // Separate counters give each group its own x sequence starting at 0. For lines in
                // the order group 1, group 2, group 1, the entries get x 0, 0 and 1.
                int sex1Count = 0;
                int sex2Count = 0;
                while ((line = bufReader.readLine()) != null) {
                    String[] all = line.split(",");
                    if ("1".equals(all[1])) {
                        // The first field goes only into the label list and is never parsed, so it
                        // may hold non-integer text here, unlike in the wfa and hfa readers.
                        wfhX1.add(all[0]);
                        setWFHYValue(1, sex1Count, all);
                        // Incremented after the call, so the first row of a group gets x 0 and the
                        // n-th row gets n-1.
                        sex1Count++;
                    } else if ("2".equals(all[1])) {
                        wfhX2.add(all[0]);
                        setWFHYValue(2, sex2Count, all);
                        sex2Count++;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputReader != null) {
                    if (bufReader != null) {
                        try {
                            bufReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        inputReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Here x is the row position within the group supplied by initWfh. Entries in every wfh curve
     * are numbered 0, 1, 2 and so on, and entry i lines up with label i in wfhX1 or wfhX2.
     */
    public void setWFHYValue(int flag, int x, String[] all) {
        if (1 == flag) {
            wfh1.get("SD3neg").add(
                    new Entry(Float.valueOf(all[2]), x
                    ));
            wfh1.get("SD2neg").add(
                    new Entry(Float.valueOf(all[3]), x
                    ));
            wfh1.get("SD1neg").add(
                    new Entry(Float.valueOf(all[4]), x
                    ));
            wfh1.get("SD0").add(
                    new Entry(Float.valueOf(all[5]), x
                    ));
            wfh1.get("SD1").add(
                    new Entry(Float.valueOf(all[6]), x
                    ));
            wfh1.get("SD2").add(
                    new Entry(Float.valueOf(all[7]), x
                    ));
            wfh1.get("SD3").add(
                    new Entry(Float.valueOf(all[8]), x
                    ));
        } else {
            wfh2.get("SD3neg").add(
                    new Entry(Float.valueOf(all[2]), x
                    ));
            wfh2.get("SD2neg").add(
                    new Entry(Float.valueOf(all[3]), x
                    ));
            wfh2.get("SD1neg").add(
                    new Entry(Float.valueOf(all[4]), x
                    ));
            wfh2.get("SD0").add(
                    new Entry(Float.valueOf(all[5]), x
                    ));
            wfh2.get("SD1").add(
                    new Entry(Float.valueOf(all[6]), x
                    ));
            wfh2.get("SD2").add(
                    new Entry(Float.valueOf(all[7]), x
                    ));
            wfh2.get("SD3").add(
                    new Entry(Float.valueOf(all[8]), x
                    ));
        }
    }

    /**
     * Each getter triggers the init of its own table first. The first call loads the asset, and
     * later calls return the same cached map objects rather than copies.
     */
    public HashMap<String, ArrayList<Entry>> getWfa1() {
        initWfa();
        return wfa1;
    }

    public HashMap<String, ArrayList<Entry>> getWfa2() {
        initWfa();
        return wfa2;
    }

    public ArrayList<String> getWfaX1() {
        initWfa();
        return wfaX1;
    }

    public ArrayList<String> getWfaX2() {
        initWfa();
        return wfaX2;
    }

    /**
     * Calling any height getter loads all four height fields together, so the curves and labels
     * returned by the different getters come from one read.
     */
    public HashMap<String, ArrayList<Entry>> getHfa1() {
        initHfa();
        return hfa1;
    }

    public HashMap<String, ArrayList<Entry>> getHfa2() {
        initHfa();
        return hfa2;
    }

    public ArrayList<String> getHfaX1() {
        initHfa();
        return hfaX1;
    }

    public ArrayList<String> getHfaX2() {
        initHfa();
        return hfaX2;
    }

    /**
     * The returned map is the live field, so changes a caller makes to it are seen by every later
     * caller of this instance.
     */
    public HashMap<String, ArrayList<Entry>> getWfh1() {
        initWfh();
        return wfh1;
    }

    public HashMap<String, ArrayList<Entry>> getWfh2() {
        initWfh();
        return wfh2;
    }

    /**
     * Labels and curves come from the same read, so index i in this list names the entry with x i
     * in each wfh1 curve.
     */
    public ArrayList<String> getWfhX1() {
        initWfh();
        return wfhX1;
    }

    public ArrayList<String> getWfhX2() {
        initWfh();
        return wfhX2;
    }

}
