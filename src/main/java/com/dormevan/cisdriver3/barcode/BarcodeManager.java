/*
 * Records barcode scans for driver jobs in the local database and passes each new barcode status
 * to the message centre for sending. actionScanBarcode is the main entry point: it splits
 * multi-line input into single barcodes, then branches on the job's scan mode (stock control,
 * airport retrieval, MAWB) to find or create the barcode row and, for stock control, to add a
 * pickup or delivery status. Barcodes not tied to any job are stored under a sentinel job id;
 * actionScanUnknownBarcode writes them and getNewlyAddedBarcodes reads them back for the batch
 * scan screens. Creation, scan and unscan all run inside one shared monitor, so line-number
 * allocation and status writes from different threads cannot interleave.
 */
package com.dormevan.cisdriver3.barcode;

import android.app.Activity;

import com.dormevan.cisdriver3.activity.JobBarcodeBatchScanActivity;
import com.dormevan.cisdriver3.database.DatabaseHandler;
import com.dormevan.cisdriver3.device.TonePlayer;
import com.dormevan.cisdriver3.domain.MAWBDetailsRequest;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.domain.OMBarcodeStatus;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BarcodeManager
{
    public class Definitions
    {
        /**
         * A negative id that stored rows carry in place of a real job id; isNewlyAddedBarcode,
         * actionScanUnknownBarcode and getNewlyAddedBarcodes all key on it.
         */
        public static final int NEWLY_ADDED_BARCODE_JOBID = -999999;        // Barcode that is just added and not related to any job/leg
    }

    /**
     * Source of the database handler, the active-leg job store and the message centre used by
     * every workflow method here.
     */
    final DriverConnect dc;
    /**
     * Java monitors are reentrant, so code already holding this lock can call
     * createNewUserCreatedBarcode or recurse into actionScanBarcode without blocking itself.
     */
    final Object lock = new Object();

    public BarcodeManager(DriverConnect dc)
    {
        this.dc = dc;
    }


    /**
     * Looks the handler up through dc on every call instead of keeping a reference.
     */
    DatabaseHandler getDbHandler()
    {
        return dc.getDbHandler();
    }


    /**
     * True for barcodes stored under the sentinel job id, which is how actionScanUnknownBarcode
     * stores them.
     */
    public static boolean isNewlyAddedBarcode(OMBarcode barcode)
    {
        return barcode.getJobId() == Definitions.NEWLY_ADDED_BARCODE_JOBID;
    }


    /**
     * Replaces the job's in-memory status list with a fresh database read, so a status written
     * just before is included.
     */
    public void reloadJobBarcodeStatuses(OMJob job)
    {
        List<OMBarcodeStatus> statuses = dc.getDbHandler().barcodeHandler.selectBarcodeStatuses(job.getJobId());
        job.setBarcodeStatuses(statuses);
    }
    /**
     * Delegates to the handler, which reloads both the barcodes and their statuses onto the given
     * job object.
     */
    public void reloadJobBarcodesAndStatus(OMJob job)
    {
        dc.getDbHandler().barcodeHandler.refetchJobBarcodesAndStatuses(job);
    }


    /*
        Business Workflow methods...
     */
    public OMBarcode.BarcodeScanResults actionScanBarcode(String barcodeStr, OMLeg leg)
    {
        // Convenience overload that always plays the result tone.
        return actionScanBarcode(barcodeStr, leg, true);
    }

    public OMBarcode createNewUserCreatedBarcode(String barcodeStr, int jobId, int legId)
    {
        synchronized (lock)
        {
            // All rows already stored for this job and leg are read so the next free line number
            // can be found; with none, the id stays at 1.
            List<OMBarcode> existingBarcodesInDb = dc.getDbHandler().barcodeHandler.selectBarcodes(jobId, legId);
            // The id is the highest line number already stored for this job and leg plus one, so
            // 1, 2 and 4 give id 5. It is computed under the lock so two creations cannot take the
            // same id.
            int barcodeId = 1;
            for (OMBarcode existing : existingBarcodesInDb)
                barcodeId = Math.max(barcodeId, existing.getLineNo() + 1);

            OMBarcode newBarcode = new OMBarcode(barcodeId, jobId, legId, barcodeStr);
            newBarcode.setbarcodeTypeEnum(OMBarcode.BarcodeTypes.UserCreated);
            long newId = dc.getDbHandler().barcodeHandler.createNewBarcode(newBarcode);
            // A negative insert id means the row was not stored; the method then returns null, and
            // every caller here checks for null before using the result.
            if (newId >= 0)
            {
                return newBarcode;
            }
        }

        return null;
    }


    /***
     * This method creates/updates our Barcode having this value, add barcode status, then submit request to server
     */
    public OMBarcode.BarcodeScanResults actionScanUnknownBarcode(String barcodeStr, int legId, OMBarcode.BarcodeStatuses status, boolean playTone)
    {
        synchronized (lock)
        {
            OMBarcode.BarcodeScanResults scanResults = OMBarcode.BarcodeScanResults.UnknownError;
            OMBarcode existBcode = null;

            // Looks for an unattached row with this value on the given leg. If one exists and any
            // stored status equals the requested one, the method returns AlreadyScanned at once,
            // and no tone is played on that path.
            List<OMBarcode> barcodes = dc.getDbHandler().barcodeHandler.selectBarcodes(Definitions.NEWLY_ADDED_BARCODE_JOBID, legId, barcodeStr);
            if (barcodes.size() > 0)
            {
                // Statuses are selected by sentinel job id and barcode value only, so a matching
                // status counts no matter which leg it was recorded on.
                List<OMBarcodeStatus> existingStatuses = dc.getDbHandler().barcodeHandler.selectBarcodeStatuses(Definitions.NEWLY_ADDED_BARCODE_JOBID, barcodeStr);
                for (OMBarcodeStatus evalStatus : existingStatuses)
                {
                    if (evalStatus.getStatusEnum() == status)
                    {
                        // vehicle has same status scanned already
                        scanResults = OMBarcode.BarcodeScanResults.AlreadyScanned;
                        return scanResults;
                    }
                }

                // When several unattached rows share the value, the first one returned is used.
                existBcode = barcodes.get(0);
            }

            if (existBcode == null)
            {
                // No existing row, so a new user-created one is stored under the sentinel job id,
                // numbered after the rows already on that leg.
                existBcode = createNewUserCreatedBarcode(barcodeStr, Definitions.NEWLY_ADDED_BARCODE_JOBID, legId);
            }

            // If creation failed the result stays UnknownError, so no status is written and the
            // negative tone plays.
            if (existBcode != null)
            {
                scanResults = OMBarcode.BarcodeScanResults.ScannedSuccessfully;
                OMBarcodeStatus barcodeStatus = dc.getDbHandler().barcodeHandler.createNewBarcodeStatuses(existBcode, status);
                sendBarcodeScanStatus(barcodeStatus);
            }

            playScanBeep(playTone, scanResults);
            return scanResults;
        }
    }

    public void actionUnscanBarcode(OMBarcode barcode, boolean playTone)
    {
        synchronized (lock)
        {
            // Add a barcode status as unscanned
            OMBarcodeStatus barcodeStatus = dc.getDbHandler().barcodeHandler.createNewBarcodeStatuses(barcode, OMBarcode.BarcodeStatuses.Unscanned);

            // User-created barcodes are removed outright rather than just marked. This includes
            // every other user-created barcode in the same job with the same value, such as the
            // second-leg copy made on two-leg stock control jobs.
            if (barcode.isUserCreated())
            {
                deleteBarcode(barcode);

                // Remove all user created entries of this barcode value in the job
                if (barcode.getLeg() != null && barcode.getLeg().job != null)
                {
                    // Iterates over a copy because deleteBarcode removes entries from the job's
                    // own list, and removing from the list being looped over would throw
                    // ConcurrentModificationException.
                    for (OMBarcode innerBC : new ArrayList<>(barcode.getLeg().job.getBarcodes()))
                    {
                        if (StringUtils.equals(barcode.getBarcodeValue(), innerBC.getBarcodeValue()))
                        {
                            if (innerBC.isUserCreated())
                            {
                                deleteBarcode(innerBC);
                            }
                        }
                    }
                }

            }


            OMLeg leg = barcode.getLeg();
            if (leg != null)
            {
                // Reloads statuses from the database so the job's list now contains the Unscanned
                // record.
                leg.job.setBarcodeStatuses(dc.getDbHandler().barcodeHandler.selectBarcodeStatuses(leg.job.getJobId()));
            }

            sendBarcodeScanStatus(barcodeStatus);
            // Passes AlreadyScanned deliberately, so when tones are on an unscan always sounds the
            // negative tone.
            playScanBeep(playTone, OMBarcode.BarcodeScanResults.AlreadyScanned);
        }
    }


    /**
     * Returns false when the database delete affected no rows. Otherwise it returns true for a
     * barcode without a leg, or the result of removing it from the job's in-memory list.
     */
    private boolean deleteBarcode(OMBarcode barcode)
    {
        long result = dc.getDbHandler().barcodeHandler.deleteBarcode(barcode, true );
        if (result > 0)
        {
            OMLeg leg = barcode.getLeg();
            if (leg != null)
            {
                return leg.job.removeBarcode(barcode);
            }

            return true;
        }
        return false;
    }


    public OMBarcode.BarcodeScanResults actionScanBarcode(String barcodeStr, OMLeg leg, boolean playTone)
    {
        synchronized (lock)
        {
            OMBarcode.BarcodeScanResults scanResults = OMBarcode.BarcodeScanResults.UnknownError;
            // A newline means one scan carried several codes, as a QR code can; each line is
            // processed as a separate scan through a recursive call.
            if (StringUtils.contains(barcodeStr, "\n"))
            {
                // QR Code read multiple barcode string, parse to process individually
                barcodeStr = StringUtils.replaceAll(barcodeStr, "\r\n", "\n");
                barcodeStr = StringUtils.replaceAll(barcodeStr, "\n\r", "\n");
                String[] barcodesSplit = StringUtils.split(barcodeStr, "\n");

                if (barcodesSplit != null)
                {
                    for (String oneBarcode : barcodesSplit)
                    {
                        // Skips tokens that are only whitespace, such as a stray "\r". Each
                        // recursive call plays its own tone, and the value returned is the result
                        // of the last line processed.
                        if (StringUtils.isNotBlank(oneBarcode))
                        {
                            scanResults = actionScanBarcode(oneBarcode, leg, playTone);
                        }
                    }
                }
            }
            else
            {
                // Stock control: the barcode must be on this leg, or be added to it, and then gets
                // a PickedUp or Delivered status.
                if (leg.job.getScanMode() == OMJob.ScanModes.StockControl)
                {
                    /*
                        Check whether we have the barcode in the leg being scanned ? If yes start workflow based on status
                     */
                    OMBarcode currentBarcode = null;
                    // Exact, case-sensitive match on the value; the first match wins.
                    for (OMBarcode bcode : leg.getBarcodes())
                    {
                        if (StringUtils.equals(bcode.getBarcodeValue(), barcodeStr))
                        {
                            currentBarcode = bcode;
                            break;
                        }
                    }

                    // A barcode is only created when none matched and the leg allows additions;
                    // otherwise the scan ends as NotFound.
                    if (currentBarcode == null && leg.isAllowToAddBarcode())
                    {
                        if (leg.job.getLegs().size() > 2)
                        {
                            // Jobs with more than two legs get the new barcode on leg 0
                            currentBarcode = createNewUserCreatedBarcode(barcodeStr, leg.getJobId(), 0);
                            if (currentBarcode != null)
                            {
                                // Also added to the job's in-memory list so it is present without
                                // reloading from the database.
                                leg.job.getBarcodes().add(currentBarcode);
                            }
                        }
                        else
                        {
                            currentBarcode = createNewUserCreatedBarcode(barcodeStr, leg.getJobId(), leg.getLegId());
                            if (currentBarcode != null)
                            {
                                leg.job.getBarcodes().add(currentBarcode);
                                /*
                                    When we are on the first leg and it is only two
                                    legs, we are assuming the the vehicle is added at
                                    the first leg, so we need to create a new barcode
                                    for the second leg and then create new status as
                                    "New"
                                 */
                                if (leg.isFirstLeg() && leg.job.getLegs().size() == 2)
                                {
                                    OMLeg secondLeg = leg.job.getLeg(1);
                                    if (secondLeg != null)
                                    {
                                        OMBarcode secondLegBarcode = createNewUserCreatedBarcode(barcodeStr, secondLeg.getJobId(), secondLeg.getLegId());
                                        if (secondLegBarcode != null)
                                        {
                                            secondLeg.job.getBarcodes().add(secondLegBarcode);

                                            /*
                                                add new status in driver only once and send it to the server
                                             */
                                            OMBarcodeStatus bcodeSTats = dc.getDbHandler().barcodeHandler.createNewBarcodeStatuses(secondLegBarcode, OMBarcode.BarcodeStatuses.New);
                                            // The New status is only recorded on the job and sent
                                            // when createNewBarcodeStatuses reports it did not
                                            // already exist, so repeating the scan does not resend
                                            // it.
                                            if (bcodeSTats != null && !bcodeSTats.isAlreadyExist())
                                            {
                                                leg.job.getBarcodeStatuses().add(bcodeSTats);
                                                sendBarcodeScanStatus(bcodeSTats);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (currentBarcode != null)
                    {
                        // The status follows the leg's action: a pickup leg gives PickedUp, and
                        // every other leg gives Delivered.
                        OMBarcode.BarcodeStatuses newStatus = OMBarcode.BarcodeStatuses.PickedUp;
                        if (!leg.isPickupAction())
                        {
                            newStatus = OMBarcode.BarcodeStatuses.Delivered;
                        }

                        OMBarcodeStatus barcodeStatus = dc.getDbHandler().barcodeHandler.createNewBarcodeStatuses(currentBarcode, newStatus);
                        if (barcodeStatus != null)
                        {
                            // Only a newly created status triggers the reload and the send. A
                            // status that already existed gives AlreadyScanned, and a null status
                            // leaves the result as UnknownError.
                            if (!barcodeStatus.isAlreadyExist())
                            {
                                // Refresh the barcode status of the leg so when Barcode list is re-usable will reload status
                                reloadJobBarcodeStatuses(leg.job);

                                sendBarcodeScanStatus(barcodeStatus);
                                scanResults = OMBarcode.BarcodeScanResults.ScannedSuccessfully;
                            }
                            else
                            {
                                scanResults = OMBarcode.BarcodeScanResults.AlreadyScanned;
                            }
                        }
                    }
                    else
                    {
                        scanResults = OMBarcode.BarcodeScanResults.NotFound;
                    }
                }
                else if (leg.job.getScanMode() == OMJob.ScanModes.AirportRetrieval)
                {
                    /*
                        Airport retrieval job: the scanned barcode is added to the leg as a reference list
                     */
                    List<OMBarcode> existingBcodes = dc.getDbHandler().barcodeHandler.selectBarcodes(leg.getJobId(), leg.getLegId(), barcodeStr);
                    if (existingBcodes.size() > 0)
                    {
                        // the barcode has already been added to this leg
                        scanResults = OMBarcode.BarcodeScanResults.AlreadyScanned;
                    }
                    else
                    {
                        // The line number is one past the whole job's barcode count, not the
                        // leg's; a job already holding 3 barcodes gives the new row number 4.
                        OMBarcode newItem = new OMBarcode(leg.job.getBarcodes().size()+1, leg.getJobId(), leg.getLegId(), barcodeStr);
                        long resultID = getDbHandler().barcodeHandler.createNewBarcode(newItem);
                        if (resultID >= 0)
                        {
                            // refresh to get the new barcode inserted first
                            getDbHandler().barcodeHandler.refetchJobBarcodesAndStatuses(leg.job);

                            scanResults = OMBarcode.BarcodeScanResults.ScannedSuccessfully;
                        }
                    }

                }
                else if (leg.job.getScanMode() == OMJob.ScanModes.MAWB)
                {
                    /*
                        This is to handle MAWB Job
                    */
                    OMLeg mawbLeg = MAWBDetailsRequest.initMAWBLeg();
                    // Existing values are read from the leg returned by initMAWBLeg, with a null
                    // value filter, and compared ignoring case, so "ab1" matches "AB1".
                    List<OMBarcode> existingBcodes = getDbHandler().barcodeHandler.selectBarcodes(mawbLeg.getJobId(), mawbLeg.getLegId(), null);
                    boolean foundExist = false;
                    for (OMBarcode bCode : existingBcodes)
                    {
                        if (StringUtils.equalsIgnoreCase(bCode.getBarcodeValue(), barcodeStr))
                        {
                            foundExist = true;
                            break;
                        }
                    }

                    if (foundExist)
                    {
                        // the barcode has already been scanned
                        scanResults = OMBarcode.BarcodeScanResults.AlreadyScanned;
                    }
                    else
                    {
                        // The new row is stored under the scanned leg's job and leg ids, with line
                        // number one past the count read above.
                        OMBarcode newItem = new OMBarcode(existingBcodes.size()+1, leg.getJobId(), leg.getLegId(), barcodeStr);
                        long resultID = getDbHandler().barcodeHandler.createNewBarcode(newItem);
                        if (resultID >= 0)
                        {
                            scanResults = OMBarcode.BarcodeScanResults.ScannedSuccessfully;
                        }
                        else
                        {
                            // A failed insert is also reported as AlreadyScanned.
                            scanResults = OMBarcode.BarcodeScanResults.AlreadyScanned;
                        }
                    }
                }
                else
                {
                    // Any other scan mode only shows a toast; the result stays UnknownError and
                    // the negative tone plays.
                    DriverConnect.Toast.showToastAlways("Failed to process barcode: " + barcodeStr, DriverConnect.Toast.LENGTH_LONG);
                }

                // Only reached for a single barcode, so multi-line input never adds a tone of its
                // own on top of those from the recursive calls.
                playScanBeep(playTone, scanResults);
            }

            return scanResults;
        }
    }

    public void playScanBeep(boolean playTone, OMBarcode.BarcodeScanResults scanResults)
    {
        if (playTone)
        {
            // Only ScannedSuccessfully gets the acknowledge tone; AlreadyScanned, NotFound and
            // UnknownError all get the negative tone.
            if (scanResults == OMBarcode.BarcodeScanResults.ScannedSuccessfully)
            {
                TonePlayer.playTone(TonePlayer.Tones.TONE_PROP_ACK);
            }
            else
            {
                TonePlayer.playTone(TonePlayer.Tones.TONE_PROP_NACK);
            }
        }
    }


    public List<OMBarcode> getNewlyAddedBarcodes(Activity activity)
    {
        // The batch scan mode is obtained from the activity through IntentUtil.
        return getNewlyAddedBarcodes(IntentUtil.BarcodeData.getScanMode(activity));
    }

    public List<OMBarcode> getNewlyAddedBarcodes(JobBarcodeBatchScanActivity.BatchScanModes scanMode)
    {
        // Our newly added barcode
        List<OMBarcode> newBarcodesList = getDbHandler().barcodeHandler.selectBarcodes(Definitions.NEWLY_ADDED_BARCODE_JOBID, scanMode.defaultLegId, null, true);

        List<OMBarcode> filteredBcodes = new ArrayList<>();
        // Keep only barcodes whose scan is completed for the default status of the scan mode
        for (OMBarcode bcode : newBarcodesList)
        {
            // Keeps only barcodes whose scan is complete for the mode's default status, so rows
            // created but never given that status are left out.
            if (bcode.isScanCompleted(scanMode.defaultScanStatus))
            {
                filteredBcodes.add(bcode);
            }
        }
        return filteredBcodes;
    }


    public OMBarcode getBarcode(final String searchValue, JobBarcodeBatchScanActivity.BatchScanModes scanMode)
    {
        // Returns the first exact, case-sensitive match among the stock control barcodes for this
        // mode, or null when none match.
        for (OMBarcode bcode : getBarcodes(scanMode, OMJob.ScanModes.StockControl))
        {
            if (StringUtils.equals(bcode.getBarcodeValue(), searchValue))
            {
                return bcode;
            }
        }

        return null;
    }

    public List<OMBarcode> getBarcodes(Activity activity)
    {
        return getBarcodes(IntentUtil.BarcodeData.getScanMode(activity), OMJob.ScanModes.StockControl);
    }

    public List<OMBarcode> getBarcodes(JobBarcodeBatchScanActivity.BatchScanModes scanMode)
    {
        return getBarcodes(scanMode, OMJob.ScanModes.StockControl);
    }
    public List<OMBarcode> getBarcodes(JobBarcodeBatchScanActivity.BatchScanModes scanMode, OMJob.ScanModes barcodeScanMode)
    {
        List<OMBarcode> barcodes = new ArrayList<>();

        // Depot scans take no leg barcodes at all and only get the unattached ones added below.
        if (scanMode != JobBarcodeBatchScanActivity.BatchScanModes.BatchDepotScan)
        {
            /*
                Get the barcodes of all active legs with the same scan mode and matching pickup action
             */
            List<OMLeg> activeLegs = dc.getJobStore().getActiveLegs();
            // Pickup batch mode takes barcodes from pickup legs; any other non-depot mode takes
            // them from non-pickup legs. In both cases only legs whose job has the requested scan
            // mode count.
            if (scanMode == JobBarcodeBatchScanActivity.BatchScanModes.BatchPickupScan)
            {
                // Pickup scanning: barcodes of pickup legs
                for (OMLeg iterateLeg : activeLegs)
                {
                    if (iterateLeg.job.getScanMode() == barcodeScanMode)
                    {
                        if (iterateLeg.isPickupAction())
                        {
                            barcodes.addAll(iterateLeg.getBarcodes());
                        }
                    }
                }
            }
            else
            {
                // Delivery scanning: barcodes of non-pickup legs
                for (OMLeg iterateLeg : activeLegs)
                {
                    if (iterateLeg.job.getScanMode() == barcodeScanMode)
                    {
                        if (!iterateLeg.isPickupAction())
                        {
                            barcodes.addAll(iterateLeg.getBarcodes());
                        }
                    }
                }
            }
        }

        // Unattached barcodes are appended for depot and pickup scans but not for delivery, so a
        // delivery batch shows only barcodes that belong to active legs.
        if (scanMode == JobBarcodeBatchScanActivity.BatchScanModes.BatchDepotScan || scanMode == JobBarcodeBatchScanActivity.BatchScanModes.BatchPickupScan)
        {
            barcodes.addAll(getNewlyAddedBarcodes(scanMode));
        }


        return barcodes;
    }

    public void sendBarcodeScanStatus(OMBarcodeStatus barcodeStatus)
    {
        // The status is handed to the message centre, which sends it to the server.
        dc.getMsgCentre().sendBarcodeScanStatus(barcodeStatus);
    }

    public void sendBarcodeForRequestJobAllocation(OMBarcode newBarcode, String jobIdFromValue)
    {
        // Sends the barcode's last recorded status together with the job id text as a job
        // allocation request.
        dc.getMsgCentre().requestAction.sendRequestForJobAllocation(newBarcode.getBarcodeLastStatus(), jobIdFromValue);
    }

}
