package vigo.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import vigo.sdk.config.Config;
import vigo.sdk.http.Pair2;
import vigo.sdk.http.TimestampedStore;
import vigo.sdk.listeners.VigoConnectivityReceiver;

public class DeviceInfo extends PhoneStateListener {
    Context context;
    TelephonyManager telephonyManager;
    private LocationManager locationManager;
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private ConnectivityManager connectivityManager;
    private PacketWriter deviceInfoPacket;
    private Map<String, String> innerMap1;
    private Map<String, String> innerMap2;
    private volatile boolean enabled;
    private volatile boolean trackerEnabled;
    private volatile String currentSid;
    /**
     * Accumulates signal records between flushes and also serves as their lock.
     */
    private final PacketWriter signalPacket = PacketWriter.obtain().begin((short)0);
    private volatile SignalStrength lastSignalStrength;
    public CellInfoTracker scheduledCellInfo = new CellInfoTracker();
    /**
     * Holds the connectivity receiver currently registered by this instance, or null.
     */
    private volatile AtomicReference<VigoConnectivityReceiver> quitSignal = new AtomicReference<>((VigoConnectivityReceiver) null);
    final CellSignalEncoder fieldBuilder = new CellSignalEncoder();

    private static AsyncTask<Void, Void, Void> rateTask;
    private String sessionId;
    private String trackerId;
    /**
     * Keyed by session id; any entry means call sessions are active.
     */
    private ConcurrentHashMap<String, SessionPacketizer> outputBuffers = new ConcurrentHashMap<>();
    private static AtomicInteger sequence = new AtomicInteger(0);
    private final ObjectPool2<PacketWriter> pendingPackets = new ObjectPool2<>();
    private final ObjectPool2<CallState> callStates = new ObjectPool2<>();
    private final TimestampedStore timestampedStore = new TimestampedStore();
    private final PacketWriter statePacket = new PacketWriter();

    public DeviceInfo(Context context, boolean skipListeners) {
        // Set before the null check, so it is assigned even when context is null. It is read later
        // as the uid for TrafficStats.getUidRxBytes.
        SdkConfig.appUid = Binder.getCallingUid();
        if(context == null) {
            return;
        }
        this.context = context;
        // With skipListeners the managers and deviceInfoPacket stay null. writeNetworkInfo then
        // writes -1 placeholders for network and telephony fields.
        if(skipListeners) return;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
        this.connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if(telephonyManager != null) {
                // Without coarse location only data connection changes are subscribed, so signal
                // and cell location callbacks never arrive.
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == 0) {
                    telephonyManager.listen(this, LISTEN_SIGNAL_STRENGTHS | LISTEN_CELL_LOCATION | LISTEN_DATA_CONNECTION_STATE);
                } else {
                    telephonyManager.listen(this, LISTEN_DATA_CONNECTION_STATE);
                }
            }
        } catch(Exception ignored) {}
        try {
            // Built once here and copied into every URL payload. If building throws, the field may
            // hold a partly written packet.
            this.deviceInfoPacket = PacketWriter.obtain();
            this.deviceInfoPacket.begin((short)1);
            this.deviceInfoPacket = this.writeDeviceInfo(this.deviceInfoPacket);
            this.deviceInfoPacket.writeEndTag();
        } catch(Exception ignored) {}
    }

    public void release() {
    }

    private boolean hasCallSessions() {
        return this.outputBuffers.size() > 0;
    }

    /**
     * first holds the accumulated ms. second holds an elapsedRealtime start stamp, where 0 or -1
     * means not running. Example: first 500, second 10000, now 10300 gives 800.
     */
    static int snapshot() {
        synchronized(loadingTime) {
            int rt = loadingTime.first;
            if(loadingTime.second != 0L && loadingTime.second != -1L) {
                rt += (int)(SystemClock.elapsedRealtime() - loadingTime.second);
            }
            return rt;
        }
    }

    /**
     * Returns 32 lowercase hex digits. Any exception, including a null value, yields "".
     */
    public static String md5Hex(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return bytesToHex(md.digest(value.getBytes("UTF-8")));
        } catch(Exception ignored) {
            return "";
        }
    }

    private static String bytesToHex(byte[] bytes) {
        final char[] hexChars = HEX_DIGITS;
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking before the shift avoids sign extension: byte -1 (0xFF) becomes "ff", not an
            // index out of range.
            sb.append(hexChars[(b & 0xF0) >> 4]);
            sb.append(hexChars[b & 0x0F]);
        }
        return sb.toString();
    }


    private SessionPacketizer getSession(String sessionId) {
        return this.outputBuffers.get(sessionId);
    }


    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses. A missing
     * field throws NoSuchFieldException.
     */
    private int readIntField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(target);
    }

    
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        try {
            if(SdkConfig.answerSubmitter.isActive()) {
                // The counter goes up before the duplicate check, so repeated readings also use up
                // the budget. At most 11 updates are taken (counter 0 to 10) until
                // writeNetworkInfo hands the records over and resets the counter.
                if(signalUpdates > 10) return;
                ++signalUpdates;
                // lastSignalStrength starts null, and equals(null) is false, so the first reading
                // is always recorded.
                if(!(signalStrength.equals(this.lastSignalStrength))) {
                    this.lastSignalStrength = signalStrength;

                    // Shares the lock with writeNetworkInfo, which copies and clears signalPacket.
                    synchronized(this.signalPacket) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            this.recordCellSignals(signalStrength);
                        } else {
                            this.recordLegacySignal(signalStrength);
                        }
                    }
                }
            }
        }
        catch (Exception ignored) {
        }
    }

    // Before Android Q the LTE values are only reachable through hidden fields of SignalStrength.
    private void recordLegacySignal(SignalStrength signal) {
        if(signal.isGsm()) {
            int gsmStrength = -1;
            try {
                gsmStrength = readIntField(signal, "mGsmSignalStrength");
            } catch(Exception ignored) {
            }
            // -1 and Short.MAX_VALUE mark unavailable values. If a hidden field is missing, the
            // fields read before it keep their values and the rest keep these defaults.
            int lteStrength = -1, rsrp = 32767, rsrq = 32767, rssnr = 32767, cqi = -1;
            try {
                lteStrength = readIntField(signal, "mLteSignalStrength");
                rsrp = readIntField(signal, "mLteRsrp");
                rsrq = readIntField(signal, "mLteRsrq");
                rssnr = readIntField(signal, "mLteRssnr");
                cqi = readIntField(signal, "mLteCqi");
            } catch (Exception ignored) {}
            try {
                // Out-of-range ints are replaced by a marker rather than cast; a plain cast would
                // wrap, for example 40000 to -25536.
                this.signalPacket.writeByte((byte)0).writeInt((int)SystemClock.elapsedRealtime())
                        .writeShort(gsmStrength <= Short.MAX_VALUE && gsmStrength >= Short.MIN_VALUE ? (short)gsmStrength : (short)-1)
                        .writeShort((short)99)
                        .writeShort(lteStrength <= Short.MAX_VALUE && lteStrength >= Short.MIN_VALUE ? (short)lteStrength : (short)-1)
                        .writeShort(rsrp <= Short.MAX_VALUE && rsrp >= Short.MIN_VALUE ? (short)rsrp : Short.MAX_VALUE)
                        .writeShort(rsrq <= Short.MAX_VALUE && rsrq >= Short.MIN_VALUE ? (short)rsrq : Short.MAX_VALUE)
                        .writeShort(rssnr <= Short.MAX_VALUE && rssnr >= Short.MIN_VALUE ? (short)rssnr : Short.MAX_VALUE)
                        .writeByte(cqi <= Byte.MAX_VALUE && cqi >= Byte.MIN_VALUE ? (byte)cqi : (byte)-1)
                        .writeLength();
            }
            catch(Exception ignored) {
                // A failed write resets the counter and clears the packet, dropping every record
                // gathered since the last flush.
                this.signalUpdates = 0;
                this.signalPacket.finish();
            }
        }
    }

    private void recordCellSignals(SignalStrength signal) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && signal.isGsm()) {
            for(CellSignalStrength cellSignal : signal.getCellSignalStrengths()) {
                if(cellSignal instanceof CellSignalStrengthGsm) this.fieldBuilder.writeGsmSignal((CellSignalStrengthGsm)cellSignal, this.signalPacket, true);
                else if(cellSignal instanceof CellSignalStrengthWcdma) this.fieldBuilder.writeWcdmaSignal((CellSignalStrengthWcdma)cellSignal, this.signalPacket, true);
                else if(cellSignal instanceof CellSignalStrengthLte) this.fieldBuilder.writeLteSignal((CellSignalStrengthLte)cellSignal, this.signalPacket, true);
                else if(cellSignal instanceof CellSignalStrengthNr) this.fieldBuilder.writeNrSignal((CellSignalStrengthNr)cellSignal, this.signalPacket, true);
            }
            this.signalPacket.writeLength();
        }
    }

    private PacketWriter appendWifiScans(PacketWriter buffer) {
        int beginSize = buffer.getSize();
        try {
            WifiManager wm = (WifiManager)this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(wm.isWifiEnabled()) {
                NetworkInfo ni = this.connectivityManager != null ? this.connectivityManager.getActiveNetworkInfo() : null;
                // A connected BSSID is taken only when the active network is wifi. Colons are
                // stripped so it compares equal to the scan entries below.
                String connectedBssid = (ni != null && ni.isConnectedOrConnecting() && ni.getType() == ConnectivityManager.TYPE_WIFI) ? wm.getConnectionInfo().getBSSID() : "";
                String connectedKey;
                if (connectedBssid == null) {
                    connectedKey = "";
                } else {
                    connectedKey = connectedBssid.replace(":", "");
                }
                List<ScanResult> scanResults = wm.getScanResults();
                // Sorts strongest first (higher level before lower), so i counts positions from
                // the strongest valid BSSID.
                Collections.sort(scanResults, new Comparator<ScanResult>() {
                    @Override
                    public int compare(ScanResult o1, ScanResult o2) {
                        return compareByLevel(o1, o2);
                    }

                    public int compareByLevel(ScanResult a, ScanResult b) {
                        return Integer.valueOf(b.level).compareTo(a.level);
                    }
                });
                int i = 0;
                for (ScanResult result : scanResults) {
                    String bssid = result.BSSID;
                    if(bssid != null) {
                        int frequency = result.frequency;
                        bssid = bssid.replace(":", "");
                        // Only 12-character BSSIDs (six octets with the colons removed) are
                        // written. Any other length does not advance i.
                        if(12 == bssid.length()) {
                            if(bssid.equals(connectedKey)) {
                                buffer.writeByte((byte)2).writeShort(result.level > Short.MAX_VALUE || result.level < Short.MIN_VALUE ? Short.MAX_VALUE : (short)result.level).writeString(bssid).writeInt(frequency);
                            } else if(i <= 5 || WifiManager.calculateSignalLevel(result.level, 5) >= 3) {
                                buffer.writeByte((byte)1).writeShort(result.level > Short.MAX_VALUE || result.level < Short.MIN_VALUE ? Short.MAX_VALUE : (short)result.level).writeString(bssid).writeInt(frequency);
                            }
                            ++i;
                        }
                    }
                }
            }
            buffer.writeLength();
        } catch(Exception ignored) {
            // Rolls the buffer back to its size on entry, so no half-written record or length is
            // left behind.
            buffer.setSize(beginSize);
        }
        return buffer;
    }

    /**
     * Returns null when the call state drain yields nothing, or when an outer step fails.
     */
    public Uri.Builder buildCollectUrl(String serviceId, Uri.Builder builder) {
        try {
            PacketWriter packet = PacketWriter.obtain();
            if(innerMap1 != null) {
                PacketWriter buffer = PacketWriter.obtain();
                try {
                    buffer.begin((short)10);
                    for(Map.Entry<String, String> entry : this.innerMap1.entrySet()) {
                        buffer.writeString(entry.getKey());
                        buffer.writeString(entry.getValue());
                    }
                    buffer.writeLength().writeEndTag();
                    packet.writeBuffer(buffer);
                }
                catch (Exception ignored) {
                    packet.finish();
                } finally {
                    buffer.release();
                }
            }
            try {
                PacketWriter buffer1 = PacketWriter.obtain();
                PacketWriter buffer2 = PacketWriter.obtain();
                boolean discarded = false;
                try {
                    buffer1.begin((short)5);
                    PacketWriter buffer3 = PacketWriter.obtain();
                    try {
                        buffer3.begin((short)6);
                        packet.writeBuffer(this.deviceInfoPacket);
                        buffer1 = this.writeLocationInfo(buffer1, null, true).writeEndTag();
                        buffer2 = writeLocationInfo(buffer2, null, false);
                        packet.writeBuffer(buffer1);
                        synchronized(this.statePacket) {
                            packet.writeBuffer(this.statePacket);
                            PacketWriter buffer5 = PacketWriter.obtain();
                            buffer5.begin((short)11);
                            // recordSeq rises by one on every collection and is changed only under
                            // the statePacket lock.
                            buffer5.writeByte((byte)0).writeInt(++this.recordSeq).writeInt((int)SystemClock.elapsedRealtime()).writeLength().writeEndTag();
                            packet.writeBuffer(buffer5);
                            buffer5.release();
                        }
                        if(!callStates.isEmpty()) {
                            Log2.info("API", "not empty");
                            // Emits every queued call state into buffer3, then queues a fresh
                            // state seeded from buffer2, so the next collection starts from this
                            // moment.
                            PacketWriter buffer6 = drainEventQueue(buffer3, buffer2);
                            if(buffer6 != null) {
                                buffer6.writeEndTag();
                                packet.writeBuffer(buffer6);
                            } else {
                                buffer3.release();
                                buffer1.release();
                                buffer2.release();
                                packet.release();
                                // Signals the caller to return null. The same writers are released
                                // again by the finally blocks below.
                                discarded = true;
                            }
                        }
                    }
                    catch (Exception e) {
                        packet.finish();
                    } finally {
                        buffer3.release();
                    }
                }
                catch (Exception ignored) {
                } finally {
                    buffer1.release();
                    buffer2.release();
                }
                if(discarded) {
                    return null;
                }
                builder = builder.appendQueryParameter("svcid", serviceId).appendQueryParameter("cid", SdkConfig.userIdPlaceholder);
                if(this.currentSid != null && !this.currentSid.isEmpty()) {
                    builder = builder.appendQueryParameter("sid", this.currentSid);
                }
                // eid is the MD5 of android_id, v is fixed at 7. The payload is Base64, URL safe,
                // without padding or line breaks, so it can sit in a query parameter as is.
                return builder.appendQueryParameter("eid", (context != null) ? md5Hex(Settings.Secure.getString(context.getContentResolver(), "android_id")) : "").appendQueryParameter("v", Integer.toString(7)).appendQueryParameter("api", Base64.encodeToString(packet.toByteArray(), (Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE)));
            }
            catch (Exception ex2) {
                // On failure every queued call state is thrown away, so the queue cannot keep
                // growing across failed builds.
                callStates.drain();
            } finally {
                packet.release();
            }
            return builder;
        }
        catch(Exception ex) {
            return null;
        }
    }
    
    /**
     * A null buffer gets a new one. The buffer is always released in finally, so the caller must
     * not use it afterwards. Returns null only when an error escapes the inner blocks.
     */
    public Uri.Builder buildReportUrl(Uri.Builder builder, String serviceId, String sid, PacketWriter buffer, ObjectPool2<PacketWriter> pool, Map<String, String> map2) {
        try {
            if(buffer == null) buffer = PacketWriter.obtain();
            if(map2 != null) {
                PacketWriter arrayBuffer = PacketWriter.obtain();
                try {
                    arrayBuffer.begin((short)10);
                    for(Map.Entry<String, String> entry2 : map2.entrySet()) {
                        arrayBuffer.writeString(entry2.getKey());
                        arrayBuffer.writeString(entry2.getValue());
                    }
                    arrayBuffer.writeLength().writeEndTag();
                    buffer.writeBuffer(arrayBuffer);
                }
                catch (Exception ex) {
                    buffer.finish();;
                } finally {
                    arrayBuffer.release();
                }
            }
            try {
                PacketWriter buffer2 = PacketWriter.obtain();
                try {
                    buffer2.begin((short)5);
                    PacketWriter buffer3 = PacketWriter.obtain();
                    try {
                        buffer3.begin((short)6);
                        buffer.writeBuffer(this.deviceInfoPacket);
                        buffer2 = this.writeLocationInfo(buffer2, null, true).writeEndTag();
                        buffer.writeBuffer(buffer2);
                        buffer.writeLength();
                        if(!pool.isEmpty()) {
                            buffer3 = this.drainQueue(buffer3, pool).writeEndTag();
                            buffer.writeBuffer(buffer3);
                        }
                        buffer.writeLength();
                    }
                    catch (Exception ex) {
                        buffer.finish();;
                    } finally {
                        buffer3.release();
                    }
                }
                catch (Exception ignored) {
                } finally {
                    buffer2.release();
                }
                builder = builder.appendQueryParameter("svcid", serviceId).appendQueryParameter("cid", SdkConfig.userIdPlaceholder).appendQueryParameter("sid", sid).appendQueryParameter("eid", (this.context != null) ? md5Hex(Settings.Secure.getString(this.context.getContentResolver(), "android_id")) : "").appendQueryParameter("v", Integer.toString(7)).appendQueryParameter("pb", Base64.encodeToString(buffer.toByteArray(), (Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE)));
            }
            catch (Exception ex2) {
                // On failure the pooled writers are dropped rather than kept for a retry.
                pool.drain();
            } finally {
                buffer.release();
            }
            return builder;
        }
        catch (Exception ex3) {
            return null;
        }
    }

    public void enable() {
        try {
            this.enabled = true;
        } catch(Exception ignored) {
        }
    }

    private PacketWriter writeEmptyCell(PacketWriter buffer) {
        return buffer.writeShort((short)-1).writeInt(-1).writeShort((short)-1).writeShort((short)0).writeShort((short)0).writeShort((short)0);
    }

    private PacketWriter writeCellInfo(CellLocation location, List<RegisteredCellHolder> list, PacketWriter buffer) {
        // Runs the cell scan task synchronously on this thread before the states are read.
        this.flushPending();
        int size = buffer.getSize();
        try {
            if(location instanceof GsmCellLocation) {
                GsmCellLocation gsmLocation = (GsmCellLocation)location;
                // A LAC that does not fit in 16 unsigned bits, such as -1 or 0x10000, is written
                // as -1. Values from 32768 to 65535 become negative shorts but keep their 16 bits.
                buffer.writeShort(((gsmLocation.getLac() & ~0xFFFF) != 0) ? ((short)-1) : ((short)gsmLocation.getLac())).writeInt(gsmLocation.getCid()).writeShort((gsmLocation.getPsc() > Short.MAX_VALUE || gsmLocation.getPsc() < Short.MIN_VALUE) ? -1 : ((short)gsmLocation.getPsc()));
            } else {
                buffer.writeShort((short)-1).writeInt(-1).writeShort((short)-1);
            }
            // An explicit list takes priority over the tracker's current states.
            List<RegisteredCellHolder> cells = (list != null) ? list : this.scheduledCellInfo.getCurrentStates();
            if(cells != null) {
                PacketWriter registeredBuffer = PacketWriter.obtain();
                PacketWriter neighborBuffer = PacketWriter.obtain();
                registeredBuffer.begin((short)0);
                neighborBuffer.begin((short)0);
                for(RegisteredCellHolder holder : cells) {
                    // Registered cells go into one array and the others into a second. Each
                    // holder's signalList is released once written.
                    if (holder.isActive) {
                        this.fieldBuilder.writeRecord(registeredBuffer, holder);
                        holder.signalList.release();
                    } else {
                        this.fieldBuilder.writeRecord(neighborBuffer, holder);
                        holder.signalList.release();
                    }
                }
                registeredBuffer.writeLength();
                neighborBuffer.writeLength();
                buffer.writeBuffer(registeredBuffer);
                buffer.writeBuffer(neighborBuffer);
                registeredBuffer.release();
                neighborBuffer.release();
            }
            PacketWriter arrayBuffer = PacketWriter.obtain();
            try {
                arrayBuffer.begin((short)0);
                try {
                    if(Build.VERSION.SDK_INT >= 17) {
                        List<CellInfo> allCells = (this.telephonyManager == null) ? null : this.telephonyManager.getAllCellInfo();
                        if(allCells != null) {
                            Iterator<CellInfo> iterator = allCells.iterator();
                            while(iterator.hasNext()) {
                                CellInfo cellinfo = iterator.next();
                                // Only cells that are not registered are taken from
                                // getAllCellInfo; registered ones come from the holders above.
                                // getAllCellInfo may return null, which leaves the array empty.
                                if(!cellinfo.isRegistered()) {
                                    if(cellinfo instanceof CellInfoGsm) {
                                        this.fieldBuilder.writeGsmCell(arrayBuffer, (CellInfoGsm)cellinfo);
                                    } else if(Build.VERSION.SDK_INT > 17 && cellinfo instanceof CellInfoWcdma) {
                                        this.fieldBuilder.writeWcdmaCell(arrayBuffer, (CellInfoWcdma)cellinfo);
                                    } else if(Build.VERSION.SDK_INT > 17 && cellinfo instanceof CellInfoLte) {
                                        this.fieldBuilder.writeLteCell(arrayBuffer, (CellInfoLte)cellinfo);
                                    } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellinfo instanceof CellInfoNr) {
                                        this.fieldBuilder.writeNrCell(arrayBuffer, (CellInfoNr)cellinfo);
                                    }
                                }
                            }
                        }
                    }
                    arrayBuffer.writeLength();
                }
                catch (Exception ignored) {
                    arrayBuffer.finish();
                }
                buffer.writeBuffer(arrayBuffer);
            }
            catch (Exception ignored) {
            } finally {
                arrayBuffer.release();
            }
        }
        catch (Exception ex) {
            // Any failure removes the whole cell section, back to the size on entry.
            buffer.setSize(size);
        }
        return buffer;
    }
    @Override
    public void onCellLocationChanged(CellLocation location) {
        // Cell changes are ignored unless the SDK, the tracker or a call session is active.
        if(this.enabled || this.trackerEnabled || this.hasCallSessions()) {
            try {
                PacketWriter buffer = PacketWriter.obtain();
                try {
                    buffer.clear();
                    buffer = writeLocationInfo(buffer, location, false);
                    int i = (int)SystemClock.elapsedRealtime();

                    // Order: tracker snapshot, listeners, call session queue. Each one copies the
                    // buffer, so releasing it afterwards in finally is fine.
                    this.queueSnapshot(buffer);
                    this.dispatchToListeners(buffer, i);
                    this.queuePending(buffer, i);
                }
                catch (Exception ignored) {
                } finally {
                    buffer.release();
                }
            }
            catch (Exception ignored) {}
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDataConnectionStateChanged(final int newState, int networkType) {
        try {
            // Runs on a new thread so the telephony callback is not held up by network queries and
            // URL building.
            new Thread(new Runnable() {
                public void run() {
                    if(enabled || trackerEnabled || hasCallSessions()) {
                        long mils = SystemClock.elapsedRealtime();
                        try {
                            int i1 = (int)mils;
                            // Only disconnected (0) and connected (2) states are handled;
                            // transitional states are ignored.
                            if(newState != 0 && newState != 2) return;
                            PacketWriter newBuffer = PacketWriter.obtain();
                            try {
                                newBuffer.clear();
                                newBuffer = writeLocationInfo(newBuffer, null, false);
                                queueSnapshot(newBuffer);
                                dispatchToListeners(newBuffer, i1);
                                queuePending(newBuffer, i1);
                            }
                            catch (Exception ignored) {}
                            finally {
                                newBuffer.release();
                            }
                            // Sessions are notified and notify URLs queued only on connect, not on
                            // disconnect.
                            if(newState == 2) {
                                if(enabled) {
                                    for(int i = 0; i < SdkConfig.bootstrapEntries.size(); i++) {
                                        int key = SdkConfig.bootstrapEntries.keyAt(i);
                                        VigoSession session = SdkConfig.bootstrapEntries.get(key);
                                        if(session != null && !session.getDelegate().finished) {
                                            session.getDelegate().dispatchEvent((byte)-7, -1L, 0, i1);
                                        }
                                    }
                                }
                                if(trackerEnabled) {
                                    String url = Config.getBaseUrl() + "/uxzoom/3/notify";
                                    Uri.Builder trackerBuilder = SdkConfig.tracker.buildCollectUrl(sessionId, Uri.parse(url).buildUpon());
                                    if(trackerBuilder != null) {
                                        Uri trackerUri = trackerBuilder.build();
                                        PendingEvent pe = new PendingEvent();
                                        pe.uri = trackerUri;
                                        pe.createdAt = System.currentTimeMillis();
                                        VigoSession.worker.enqueue(pe);
                                    }
                                }
                                if(hasCallSessions()) {
                                    String url2 = Config.getBaseUrl() + "/uxzoom/3/notify";
                                    for(String str_id : outputBuffers.keySet()) {
                                        Uri.Builder currentBuilder = buildCallUrl(trackerId, Uri.parse(url2).buildUpon(), str_id);
                                        Uri uri = currentBuilder.build();

                                        PendingEvent pe = new PendingEvent();
                                        pe.uri = uri;
                                        pe.createdAt = System.currentTimeMillis();
                                        VigoSession.worker.enqueue(pe);
                                    }
                                }
                            }
                        }
                        catch (Exception ignored) {}
                    }

                }
            }).start();
        }
        catch(Throwable ignored) {
        }
    }

    /**
     * Synchronized, so payloads for different sessions are built one at a time.
     */
    public synchronized Uri.Builder buildCallUrl(String serviceId, Uri.Builder builder, String str) {
        PacketWriter buffer;
        SessionPacketizer sessionBuffer = getSession(str);
        try {
            PacketWriter buffer2 = PacketWriter.obtain();
            try {
                if(this.innerMap2 != null) {
                    PacketWriter buffer3 = PacketWriter.obtain();
                    try {
                        buffer3.begin((short)10);
                        for(Map.Entry<String, String> entry : this.innerMap2.entrySet()) {
                            buffer3.writeString(entry.getKey());
                            buffer3.writeString(entry.getValue());
                        }
                        buffer3.writeLength().writeEndTag();
                        buffer2.writeBuffer(buffer3);
                    }
                    catch (Exception ignored) {
                        buffer2.finish();;
                    } finally {
                        buffer3.release();
                    }
                }
                PacketWriter buffer4 = PacketWriter.obtain();
                try {
                    buffer4.begin((short)5);
                    PacketWriter buffer5 = PacketWriter.obtain();
                    try {
                        buffer5.begin((short)6);
                        buffer2.writeBuffer(this.deviceInfoPacket);
                        buffer4 = this.writeLocationInfo(buffer4, null, true).writeEndTag();
                        buffer2.writeBuffer(buffer4);
                        if(this.hasCallSessions()) {
                            // Each session packet is copied into buffer2 and then released.
                            buffer = sessionBuffer.buildSessionPacket();
                            buffer2.writeBuffer(buffer);
                            buffer.release();

                            Log2.info("call ev queue", String.valueOf(sessionBuffer.pendingCount()));

                            buffer = sessionBuffer.buildCommandPacket();
                            buffer2.writeBuffer(buffer);
                            buffer.release();
                        }

                        if(!pendingPackets.isEmpty()) {
                            buffer5 = this.drainPending(buffer5).writeEndTag();
                            buffer2.writeBuffer(buffer5);
                        }
                    }
                    catch (Exception ex3) {
                        ex3.printStackTrace();
                        buffer2.finish();;
                    } finally {
                        buffer5.release();
                    }
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                } finally {
                    buffer4.release();
                }
                byte[] bytes = buffer2.toByteArray();
                builder = builder.appendQueryParameter("svcid", serviceId).appendQueryParameter("cid", SdkConfig.userIdPlaceholder).appendQueryParameter("sid", str).appendQueryParameter("eid", (context != null) ? md5Hex(Settings.Secure.getString(context.getContentResolver(), "android_id")) : "").appendQueryParameter("v", Integer.toString(7)).appendQueryParameter("call", Base64.encodeToString(bytes, (Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE)));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                buffer2.release();
            }
            return builder;
        }
        catch (Exception ex4) {
            ex4.printStackTrace();
            return null;
        }
    }

    /**
     * First appends the current time to every queued call state that has entries, and drops and
     * recycles those with none. Then it queues a new state seeded with this snapshot. Each state
     * therefore holds its start snapshot followed by the times of the updates that came after it.
     */
    private void queueSnapshot(PacketWriter buffer) {
        if(!this.trackerEnabled) {
            return;
        }
        try {
            final int now = (int)SystemClock.elapsedRealtime();
            this.callStates.update(new ObjectPool2.Updater<CallState>() {
                @Override
                public CallState apply(CallState state) {
                    if (state == null) {
                        return null;
                    }
                    if (state.entries.isEmpty()) {
                        state.writer.release();
                        state.release();
                        return null;
                    }
                    state.writer.writeInt(now);
                    return state;
                }
            });
            CallState snapshot = CallState.obtain();
            snapshot.writer = PacketWriter.obtain();
            // Record layout: snapshot bytes, elapsed ms as int, total rx bytes, rx bytes of the
            // uid in SdkConfig.appUid, sequence number. dispatchToListeners and queuePending
            // write the same layout.
            snapshot.writer.writeBuffer(buffer);
            snapshot.writer.writeInt(now);
            snapshot.writer.writeLong(TrafficStats.getTotalRxBytes());
            snapshot.writer.writeLong(TrafficStats.getUidRxBytes(SdkConfig.appUid));
            // The sequence is static and shared by every instance and by all three queues, so
            // records from different queues can be put back in order.
            snapshot.writer.writeInt(sequence.incrementAndGet());
            this.callStates.push(snapshot);
        }
        catch (Exception ex) {
        }
    }

    /**
     * With a shared eventQueue it gets the single copy. Otherwise every session gets its own copy,
     * since each one releases what it receives.
     */
    private void dispatchToListeners(PacketWriter buffer, int i) {
        if(!this.enabled) {
            return;
        }
        try {
            PacketWriter buffer2 = PacketWriter.obtain();
            buffer2.writeBuffer(buffer).writeInt(i).writeLong(TrafficStats.getTotalRxBytes()).writeLong(TrafficStats.getUidRxBytes(SdkConfig.appUid)).writeInt(sequence.incrementAndGet());
            if(SdkConfig.eventQueue != null) {
                SdkConfig.eventQueue.enqueue(buffer2);
            } else {
                for(int j = 0; j < SdkConfig.bootstrapEntries.size(); j++) {
                    int key2 = SdkConfig.bootstrapEntries.keyAt(j);
                    VigoSession session2 = SdkConfig.bootstrapEntries.get(key2);
                    if(session2 != null) {
                        session2.getDelegate().addEvent(PacketWriter.obtain().writeBuffer(buffer2));
                    }
                }
            }
            // The local copy is released after distribution; receivers hold their own writers.
            buffer2.release();
        }
        catch (Exception ignored) {
        }
    }

    private void queuePending(PacketWriter buffer, int i) {
        if(!this.hasCallSessions()) {
            return;
        }
        try {
            PacketWriter buffer2 = PacketWriter.obtain();
            buffer2.writeBuffer(buffer);
            buffer2.writeInt(i);
            buffer2.writeLong(TrafficStats.getTotalRxBytes());
            buffer2.writeLong(TrafficStats.getUidRxBytes(SdkConfig.appUid));
            buffer2.writeInt(sequence.incrementAndGet());
            this.pendingPackets.push(buffer2);
        }
        catch (Exception ex) {
        }
    }

    private PacketWriter drainEventQueue(PacketWriter buffer, final PacketWriter buffer2) {
        try {
            final int i = (int) SystemClock.elapsedRealtime();
            this.callStates.update(new ObjectPool2.Updater<CallState>() {
                @Override
                public CallState apply(CallState state) {
                    if (state == null) {
                        return null;
                    }
                    if (state.entries.isEmpty()) {
                        state.writer.release();
                        state.release();
                        return null;
                    }
                    state.writer.writeInt(i);
                    return state;
                }
            });
            // Pops until empty. The writer and the state are recycled in finally even when writing
            // one fails.
            while(!callStates.isEmpty()) {
                CallState state = callStates.pop();
                PacketWriter entriesBuffer = PacketWriter.obtain();
                try {
                    entriesBuffer.begin((short)0);
                    buffer.writeBuffer(state.writer);
                    for(Map.Entry<Pair<Byte, String>, StreamStats> entry : state.entries.entrySet()) {
                        StreamStats stats = entry.getValue();
                        entriesBuffer.writeByte(entry.getKey().first);
                        // A null stream name is written as an empty string, keeping the record
                        // layout fixed.
                        entriesBuffer.writeString(entry.getKey().second == null ? "" : entry.getKey().second);
                        entriesBuffer.writeInt(stats.lost);
                        entriesBuffer.writeInt(stats.jitter);
                        entriesBuffer.writeInt(stats.rtt);
                        entriesBuffer.writeInt(stats.index);
                        entriesBuffer.writeInt(stats.total);
                        entriesBuffer.writeLong(stats.timestamp);
                        entriesBuffer.writeInt(stats.received);
                        entriesBuffer.writeInt(stats.sent);
                    }
                    entriesBuffer.writeLength();
                    buffer.writeBuffer(entriesBuffer);
                }
                catch (Exception ex) {
                }
                finally {
                    entriesBuffer.release();
                    state.writer.release();
                    state.release();
                }
            }
            final CallState n2 = CallState.obtain();
            n2.writer = PacketWriter.obtain();
            n2.writer.writeBuffer(buffer2);
            n2.writer.writeInt(i);
            n2.writer.writeLong(TrafficStats.getTotalRxBytes());
            n2.writer.writeLong(TrafficStats.getUidRxBytes(SdkConfig.appUid));
            n2.writer.writeInt(sequence.incrementAndGet());
            this.callStates.push(n2);
            buffer.writeLength();
        }
        catch (Exception ex2) {
            // On failure all queued states are dropped and the partial output cleared.
            callStates.drain();
            buffer.finish();
        }
        return buffer;
    }

    /**
     * Returns the buffer untouched, without a length, when the SDK is not enabled.
     */
    private PacketWriter drainQueue(PacketWriter buffer, ObjectPool2<PacketWriter> pool) {
        if(!this.enabled) {
            return buffer;
        }
        try {
            // Every pooled writer is released after being copied, including one whose copy failed.
            while(!pool.isEmpty()) {
                PacketWriter pooled = pool.pop();
                try {
                    buffer.writeBuffer(pooled);
                }
                catch (Exception ignored) {
                } finally {
                    pooled.release();
                }
            }
            buffer.writeLength();
        }
        catch (Exception ex) {
            pool.drain();
            buffer.finish();
        }
        return buffer;
    }

    /**
     * Returns the buffer untouched when there are no call sessions.
     */
    private PacketWriter drainPending(PacketWriter buffer) {
        if(!this.hasCallSessions()) {
            return buffer;
        }
        try {
            while(!this.pendingPackets.isEmpty()) {
                PacketWriter pending = this.pendingPackets.pop();
                try {
                    buffer.writeBuffer(pending);
                }
                catch (Exception ignored) {
                } finally {
                    pending.release();
                }
            }
            buffer.writeLength();
        }
        catch (Exception ex) {
            pendingPackets.drain();
            buffer.finish();
        }
        return buffer;
    }

    private PacketWriter writeLocationInfo(PacketWriter buffer, CellLocation location, boolean withLength) {
        return writeNetworkInfo(buffer, location, null, false);
    }

    /**
     * Layout: active network type and subtype, telephony fields, subscription MCC/MNC array, cell
     * section, signal records, wifi array, battery, location fix. Any failure clears the whole
     * buffer.
     */
    private PacketWriter writeNetworkInfo(PacketWriter buffer, CellLocation location, List<RegisteredCellHolder> list, boolean withLength) {
        try {
            if(this.connectivityManager != null) {
                NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
                if(info != null) {
                    // Values outside the short range become -1.
                    buffer.writeShort(info.getType() > Short.MAX_VALUE || info.getType() < Short.MIN_VALUE ? -1 : ((short)info.getType())).writeShort(info.getSubtype() > Short.MAX_VALUE || info.getSubtype() < Short.MIN_VALUE ? -1 : ((short)info.getSubtype()));
                }
                else {
                    buffer.writeShort((short)-1).writeShort((short)-1);
                }
            }
            else {
                buffer.writeShort((short)-1).writeShort((short)-1);
            }
            if(this.telephonyManager != null) {
                TelephonyManager tm = this.telephonyManager;
                buffer.writeShort(tm.getNetworkType() > Short.MAX_VALUE || tm.getNetworkType() < Short.MIN_VALUE ? -1 : ((short)tm.getNetworkType())).writeString(tm.getNetworkOperator()).writeBool(tm.isNetworkRoaming()).writeByte(tm.getDataState() > Byte.MAX_VALUE || tm.getNetworkType() < Byte.MIN_VALUE ? -1 : ((byte)tm.getDataState())).writeString(tm.getSimOperator());
            }
            else {
                buffer.writeShort((short)-1).writeString("").writeByte((byte)-1).writeByte((byte)-1).writeString("");
            }
            PacketWriter sarray = PacketWriter.obtain();
            try {
                sarray.begin((short)0);
                // The subscription list is read only above API 21; below that an empty array is
                // written. A null list throws and is caught, clearing the array.
                if(Build.VERSION.SDK_INT > 21) {
                    try {
                        final SubscriptionManager sm = SubscriptionManager.from(this.context);
                        final List<SubscriptionInfo> infoList = sm.getActiveSubscriptionInfoList();
                        for(SubscriptionInfo subInfo : infoList) {
                            sarray.writeShort((short)subInfo.getMcc());
                            sarray.writeShort((short)subInfo.getMnc());
                        }
                        sarray.writeLength();
                    }
                    catch (Exception ignored) {
                        sarray.finish();
                    }
                }
                buffer.writeBuffer(sarray);
            }
            catch (Exception ignored2) {
            }
            finally {
                sarray.release();
            }
            // Falls back to the current cell location when the caller passed none.
            if(location == null && telephonyManager != null) {
                try {
                    location = telephonyManager.getCellLocation();
                }
                catch (Exception ex) {
                }
            }
            try {
                buffer = writeCellInfo(location, list, buffer);
            }
            catch (Exception ex2) {
                // Keeps the cell fields in place so the fields after them stay aligned.
                buffer = writeEmptyCell(buffer);
            }
            // The accumulated signal records are copied out and cleared under the same lock the
            // callback writes under. Resetting signalUpdates here lets onSignalStrengthsChanged
            // accept new readings again.
            synchronized(this.signalPacket) {
                buffer.writeBuffer(this.signalPacket);
                this.signalPacket.finish();
                this.signalUpdates = 0;
            }
            sarray = PacketWriter.obtain();
            try {
                sarray.begin((short)0);
                // Which permissions allow a wifi scan depends on the platform and the app's target SDK.
                boolean appendWifi = ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") == 0 || ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_WIFI_STATE") == 0;
                int targetApi = SdkConfig.appContext.getApplicationInfo().targetSdkVersion;
                // On API 28, and on 29 when the app targets below 29, a wifi scan needs a location
                // permission plus ACCESS_WIFI_STATE.
                if(Build.VERSION.SDK_INT == 28 || (Build.VERSION.SDK_INT == 29 && targetApi < 29)) {
                    appendWifi = (ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") == 0 || ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") == 0) && ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_WIFI_STATE") == 0;
                }
                // On 29 and later with target 29 or later, fine location, wifi state and
                // background location are all required.
                if(Build.VERSION.SDK_INT >= 29 && targetApi >= 29) {
                    appendWifi = ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") == 0 && ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_WIFI_STATE") == 0 && ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0;
                }
                if(appendWifi) {
                    sarray = appendWifiScans(sarray);
                }
                buffer.writeBuffer(sarray);
                if(withLength) {
                    buffer.writeLength();
                }
            }
            catch (Exception ignored3) {
            }
            finally {
                sarray.release();
            }
            writeBatteryInfo(this.context, buffer);
            this.writeLocationFix(this.context, buffer);
            if(withLength) {
                buffer.writeLength();
            }
        }
        catch (Exception ex) {
            buffer.finish();
        }
        return buffer;
    }

    private PacketWriter writeDeviceInfo(PacketWriter buffer) {
        String appVersionName = "";
        int appVersionCode = -1;
        try {
            PackageInfo pi = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            appVersionName = pi.versionName;
            appVersionCode = pi.versionCode;
        }
        catch (Exception ex) {
        }
        try {
            // screenLayout & 0xF keeps only the screen size class bits.
            buffer.writeString("Android").writeString(Integer.toString(Build.VERSION.SDK_INT)).writeByte((byte)0).writeString(Build.MANUFACTURER + "/" + Build.MODEL).writeString(Build.DISPLAY).writeString((this.context != null) ? md5Hex(Settings.Secure.getString(this.context.getContentResolver(), "android_id")) : "").writeString((this.context != null) ? Integer.toString(this.context.getResources().getConfiguration().screenLayout & 0xF) : "").writeString(appVersionName + "/" + appVersionCode).writeShort(Config.getCompatCode()).writeShort(Config.getMaxSize()).writeLength();
        }
        catch (Exception ex) {
            buffer.finish();
        }
        return buffer;
    }


    static void sendAnswer(final String serviceId, final String sessionId, final Answer answer) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendRate(serviceId, sessionId, answer);
            }
        });
        thread.run();
    }

    /**
     * The request is sent from an AsyncTask; failures to start it are only logged.
     */
    static void sendRate(final String serviceId, final String sessionId, final Answer answer) {
        try {
            Log2.info("Vigo", "sendUserFeedback: send");
            rateTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... strings) {
                    final String cid = SdkConfig.userIdPlaceholder;
                    final String url = Config.getBaseUrl() + "/uxzoom/1/rate?cid=" + cid + "&svcid=" + serviceId + "&wid=" + sessionId
                            + "&eid=" + ((SdkConfig.appContext != null) ? md5Hex(Settings.Secure.getString(SdkConfig.appContext.getContentResolver(), "android_id")) : "")
                            + answer.toQueryString();
                    SdkConfig.eventApi.selector.send(url, new HashMap<String, String>());
                    return null;
                }
            };
            rateTask.execute();
        }
        catch(Exception ex) {
            Log2.debugWithThrowable("Vigo", "sendUserFeedback: Error sending vigo event", ex);
        }
    }


    public static void updateRateInfo(final String serviceId, boolean force) {
        // Fetches only when no config is loaded yet, unless forced. A parse failure is logged and
        // leaves the config as it was.
        if (PerceptionConfig.getConfig() == null || force) {
            Log2.info("asyncRunInfoUpdate", "Update!");
            
            SdkConfig.pollTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... strings) {
                    Response response = SdkConfig.eventApi.selector.send(Config.getBaseUrl() + "/uxzoom/1/service/rate?svcid=" + serviceId + "&cid=" + SdkConfig.userIdPlaceholder + "&eid=" +
                            ((SdkConfig.appContext != null) ?
                                    md5Hex(Settings.Secure.getString(SdkConfig.appContext.getContentResolver(), "android_id")) :
                                    ""), new HashMap<String, String>());
                    try {
                        JSONObject json = response.parseBodyAsJson();
                        ConfigParser.parse(SdkConfig.appContext, json);
                    }
                    catch (JSONException jsone) {
                        Log2.errorWithThrowable("Vigo", "config parsing exception: ", jsone);
                    }
                    catch(NullPointerException npe) {
                        Log2.errorWithThrowable("Vigo", "config parsing exception: ", npe);
                    }
                    return null;
                }
            };
            SdkConfig.pollTask.execute();
        }
    }

    /**
     * Returns ratingKey only when a config exists and allows the request. With consume set, the
     * poll time is recorded so later checks see it.
     */
    String canAskPerception2(boolean consume, Checkpoint request) {
        String result = null;
        PerceptionConfig config = PerceptionConfig.getConfig();
        if (config != null) {
            Log2.infoFormatted("Vigo", "canAskPerception() Config found : %s", config.toString());
            if(config.isAllowed(SdkConfig.appContext, request)) {
                Log2.info("Vigo", "canAskPerception() userRate allowed");
                result = SdkConfig.ratingKey;
                if (consume) {
                    config.recordPollTime();
                }
            }
        } else {
            Log2.info("Vigo", "canAskPerception() Config not found");
            result = null;
        }
        return result;
    }


    private static void writeBatteryInfo(Context context, PacketWriter buffer) {
        // registerReceiver with a null receiver returns the current sticky battery intent without
        // registering anything.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if(batteryIntent == null) {
            buffer.writeByte((byte)-1);
            buffer.writeInt(-1);
            buffer.writeInt(-1);
            buffer.writeLength();
            return;
        }
        int status = batteryIntent.getIntExtra("status", -1);
        int level = batteryIntent.getIntExtra("level" , -1);
        int scale = batteryIntent.getIntExtra("scale", -1);
        // A missing status, level or scale writes the same -1 placeholder record as a missing
        // intent.
        if(status == -1 || level == -1 || scale == -1) {
            buffer.writeByte((byte)-1);
            buffer.writeInt(-1);
            buffer.writeInt(-1);
            buffer.writeLength();
            return;
        }
        // 1 charging or full, 2 above 15 %, 3 low, 0 unknown level
        byte state;
        if(status == 2 || status == 5) {
            state = 1;
        } else {
            state = 3;
            if(level <= 0 || scale <= 0) {
                state = 0;
            } else {
                // Example: level 30, scale 200 gives 0.15, which is not above 0.15, so state 3.
                // Level 31 gives about 0.155, so state 2.
                float ratio = (float)level / scale;
                if(ratio > 0.15f) {
                    state = 2;
                }
            }
        }
        buffer.writeByte(state);
        buffer.writeInt(level);
        buffer.writeInt(scale);
        buffer.writeLength();
    }

    private void writeLocationFix(Context context, PacketWriter buffer3) {
        PacketWriter buffer2 = PacketWriter.obtain();
        buffer2.begin((short)0);;
        try {
            // Without a location manager, or before API 17, only a 0 byte is written.
            if(this.locationManager == null || Build.VERSION.SDK_INT < 17) {
                buffer2.writeByte((byte)0);
                this.finishPacket(buffer2);
                buffer2.writeLength();
                buffer3.writeBuffer(buffer2).writeLength();
                return;
            }
            // From API 23, with neither location permission granted, only a 0 byte is written.
            if(Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0 && context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
                buffer2.writeByte((byte)0);
                this.finishPacket(buffer2);
                buffer2.writeLength();
                buffer3.writeBuffer(buffer2).writeLength();
                return;
            }
            if(!this.locationManager.isProviderEnabled("gps")) {
                if(!this.locationManager.isProviderEnabled("network") && !this.locationManager.isProviderEnabled("passive")) {
                    buffer2.writeByte((byte)1);
                } else {
                    buffer2.writeByte((byte)2);
                }
            }
            buffer2.writeByte((byte)3);
            String provider = "gps";
            // Providers are tried as gps, network, then passive; the first non-null fix is
            // written, tagged 1, 2 or 3.
            Location loc = this.locationManager.getLastKnownLocation(provider);
            if(loc != null && Build.VERSION.SDK_INT >= 17) {
                long uluLat = Double.doubleToLongBits(loc.getLatitude());
                long uluLong = Double.doubleToLongBits(loc.getLongitude());

                // Age of the fix in ms. Ages above Integer.MAX_VALUE ms (about 24.8 days) wrap
                // when cast to int.
                int time = (int)((SystemClock.elapsedRealtimeNanos() - loc.getElapsedRealtimeNanos()) / 1000000L);
                // Accuracy, altitude and speed are in thousandths, so 12.5 m becomes 12500. Any
                // value below 0.001, including negative altitudes, is written as
                // Integer.MIN_VALUE.
                buffer2.writeLong(uluLat).writeLong(uluLong).writeByte((byte)1).writeInt(time).writeInt((loc.getAccuracy() < 0.001) ? Integer.MIN_VALUE : Math.round(loc.getAccuracy() * 1000.0f)).writeInt((loc.getAltitude() < 0.001) ? Integer.MIN_VALUE : ((int)Math.round(loc.getAltitude() * 1000.0))).writeInt((loc.getSpeed() < 0.001) ? Integer.MIN_VALUE : Math.round(loc.getSpeed() * 1000.0f)).writeLength();
                buffer3.writeBuffer(buffer2).writeLength();
                return;
            }
            provider = "network";
            loc = this.locationManager.getLastKnownLocation(provider);
            if(loc != null && Build.VERSION.SDK_INT >= 17) {
                long uluLat = Double.doubleToLongBits(loc.getLatitude());
                long uluLong = Double.doubleToLongBits(loc.getLongitude());

                int time = (int)((SystemClock.elapsedRealtimeNanos() - loc.getElapsedRealtimeNanos()) / 1000000L);
                buffer2.writeLong(uluLat).writeLong(uluLong).writeByte((byte)2).writeInt(time).writeInt((loc.getAccuracy() < 0.001) ? Integer.MIN_VALUE : Math.round(loc.getAccuracy() * 1000.0f)).writeInt((loc.getAltitude() < 0.001) ? Integer.MIN_VALUE : ((int)Math.round(loc.getAltitude() * 1000.0))).writeInt((loc.getSpeed() < 0.001) ? Integer.MIN_VALUE : Math.round(loc.getSpeed() * 1000.0f)).writeLength();
                buffer3.writeBuffer(buffer2).writeLength();
                return;
            }
            provider = "passive";
            loc = this.locationManager.getLastKnownLocation(provider);
            if(loc != null && Build.VERSION.SDK_INT >= 17) {
                long uluLat = Double.doubleToLongBits(loc.getLatitude());
                long uluLong = Double.doubleToLongBits(loc.getLongitude());

                int time = (int)((SystemClock.elapsedRealtimeNanos() - loc.getElapsedRealtimeNanos()) / 1000000L);
                buffer2.writeLong(uluLat).writeLong(uluLong).writeByte((byte)3).writeInt(time).writeInt((loc.getAccuracy() < 0.001) ? Integer.MIN_VALUE : Math.round(loc.getAccuracy() * 1000.0f)).writeInt((loc.getAltitude() < 0.001) ? Integer.MIN_VALUE : ((int)Math.round(loc.getAltitude() * 1000.0))).writeInt((loc.getSpeed() < 0.001) ? Integer.MIN_VALUE : Math.round(loc.getSpeed() * 1000.0f)).writeLength();
                buffer3.writeBuffer(buffer2).writeLength();
                return;
            }
        }
        catch (Exception ex) {
            this.finishPacket(buffer2);
            buffer2.writeLength();
            buffer3.writeBuffer(buffer2).writeLength();
            return;
        }
        this.finishPacket(buffer2);
        buffer2.writeLength();
        buffer3.writeBuffer(buffer2).writeLength();
    }

    private void finishPacket(PacketWriter buffer) {
        buffer.writeLength();
    }

    /**
     * Scan futures are static, so each task is scheduled once across all instances. It starts at
     * once and repeats at the period in ms held in the pair's second element.
     */
    public void startMonitoring(boolean wifiScan, boolean cellScan) {
        if(wifiScan) {
            synchronized(ScanSchedule.wifiScanTask) {
                if(ScanSchedule.wifiScanFuture == null) {
                    ScanSchedule.wifiScanFuture = this.scheduler.scheduleAtFixedRate(ScanSchedule.wifiScanTask.first, 0L, ScanSchedule.wifiScanTask.second, TimeUnit.MILLISECONDS);
                }
            }
        }
        if(cellScan) {
            synchronized(ScanSchedule.cellScanTask) {
                if(ScanSchedule.cellScanFuture == null) {
                    ScanSchedule.cellScanFuture = this.scheduler.scheduleAtFixedRate(ScanSchedule.cellScanTask.first, 0L, ScanSchedule.cellScanTask.second, TimeUnit.MILLISECONDS);
                }
            }
        }
        VigoConnectivityReceiver receiver = new VigoConnectivityReceiver();
        // The previous receiver is unregistered before the new one is registered, so each instance
        // keeps at most one registered.
        VigoConnectivityReceiver receiver2 = this.quitSignal.getAndSet(receiver);
        if(receiver2 != null) {
            SdkConfig.appContext.unregisterReceiver(receiver2);
        }
        IntentFilter net = new IntentFilter();
        net.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        SdkConfig.appContext.registerReceiver(receiver, net);
    }

    public void flushPending() {
        ScanSchedule.cellScanTask.first.run();
    }

    public void stopMonitoring() {
        synchronized(ScanSchedule.wifiScanTask) {
            if(ScanSchedule.wifiScanFuture != null) {
                // cancel(false) lets a scan already running finish.
                ScanSchedule.wifiScanFuture.cancel(false);
                ScanSchedule.wifiScanFuture = null;
            }
        }
        synchronized(ScanSchedule.cellScanTask) {
            if(ScanSchedule.cellScanFuture != null) {
                ScanSchedule.cellScanFuture.cancel(false);
                ScanSchedule.cellScanFuture = null;
            }
        }
        // getAndSet(null) makes sure a receiver is unregistered only once, even if stop is called
        // twice.
        VigoConnectivityReceiver receiver = this.quitSignal.getAndSet(null);
        if(receiver != null) {
            SdkConfig.appContext.unregisterReceiver(receiver);
        }
    }

    public void onCellsUpdated(List<RegisteredCellHolder> list) {
        Log2.info("Vigo", "network update triggered: cells changed: " + ((list == null) ? 0 : list.size()));
        if(list != null) {
            Iterator<RegisteredCellHolder> iterator = list.iterator();
            while(iterator.hasNext()) {
                RegisteredCellHolder holder = iterator.next();
            }
        }
        PacketWriter buffer = PacketWriter.obtain();
        try {
            PacketWriter buffer1;
            final int i = (int)SystemClock.elapsedRealtime();

            buffer.clear();
            // Uses the given list in place of the tracker's current states.
            buffer1 = writeNetworkInfo(buffer, null, list, false);
            queueSnapshot(buffer1);
            dispatchToListeners(buffer1, i);
            queuePending(buffer1, i);

            int j;
            // Every unfinished session is notified, whether or not the SDK is enabled.
            for (j = 0; j < SdkConfig.bootstrapEntries.size(); j++) {
                int key2 = SdkConfig.bootstrapEntries.keyAt(j);
                VigoSession session2 = SdkConfig.bootstrapEntries.get(key2);
                if (session2 != null) {
                    if (!session2.delegate.finished) {
                        session2.getDelegate().dispatchEvent((byte) -7, -1L, 0, i);
                    }
                }
            }
            if (this.trackerEnabled) {
                String str = Config.getBaseUrl() + "/uxzoom/3/notify";
                Uri.Builder trackerBuilder = SdkConfig.tracker.buildCollectUrl(this.sessionId, Uri.parse(str).buildUpon());
                if (trackerBuilder != null) {
                    Uri trackerUri = trackerBuilder.build();
                    PendingEvent pe = new PendingEvent();
                    pe.uri = trackerUri;
                    pe.createdAt = System.currentTimeMillis();
                    VigoSession.worker.enqueue(pe);
                }
            }

            if (this.hasCallSessions()) {
                String url = Config.getBaseUrl() + "/uxzoom/3/notify";
                for (String session_id : this.outputBuffers.keySet()) {
                    Uri.Builder currentBuilder = this.buildCallUrl(this.trackerId, Uri.parse(url).buildUpon(), session_id);
                    Uri currentUri = currentBuilder.build();

                    PendingEvent pe = new PendingEvent();
                    pe.uri = currentUri;
                    pe.createdAt = System.currentTimeMillis();
                    VigoSession.worker.enqueue(pe);
                }
            }
        }
        catch(Exception ex) {

        }
    }

    public AtomicBoolean running = new AtomicBoolean(false);
    ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private int recordSeq = 0;
    public static volatile int loadingCount = 0;
    /**
     * first is accumulated ms and second a start stamp. Both are guarded by locking on the pair
     * itself.
     */
    public static final Pair2<Integer, Long> loadingTime = new Pair2<>(0, 0L);
    /**
     * Counts signal records taken since the last flush; onSignalStrengthsChanged stops at 10.
     */
    int signalUpdates = 0;

}
