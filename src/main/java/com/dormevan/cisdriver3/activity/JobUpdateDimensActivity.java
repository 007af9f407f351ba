/*
 * Lets the driver edit a job's total weight and a list of dimension rows (length, width, depth,
 * item count), check them and save them back to the job. On create, loadDimensions builds or
 * reuses a static Data copy of the job's values and binds a list adapter to its dimension objects,
 * so each row holder writes its text straight into those shared objects. Saving runs validation,
 * which first pulls every view value into Data, then copies Data into the job, stores the job
 * through the driver connection and either sends an update message or shows a toast. finish drops
 * the static Data so a later visit starts from the job again.
 */
package com.dormevan.cisdriver3.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.base.JobUpdateBaseActivity;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMJobDimension;
import com.dormevan.cisdriver3.domain.OMJobUpdate;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobUpdateDimensActivity extends JobUpdateBaseActivity{

	/**
	 * Rows shown per job: a job with 3 stored dimensions gets 5 blank rows added, so 8 rows in
	 * all; a job with more than 8 keeps all of them and gets no blank rows.
	 */
	static final int NUMBER_OF_DIMENSIONS=8;
	static final double MAX_DIMENSION_LENGHT=999.00;
	static final double MAX_JOB_WEIGHT=99999.00;
	
	/**
	 * Static so it outlives the activity being rebuilt, for example on rotation; it is matched to
	 * a job by jobId and cleared in finish.
	 */
	static Data data;

	EditText totalWeightEditText=null;
	List<DimensionView> dimensionList=new ArrayList<>();
	DimensionListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_update_dimens);

		totalWeightEditText=(EditText)findViewById(R.id.editTextWeight);
		
		loadDimensions();

	}


	
	/////////////////////////// functions

	/**
	 * Load dimensions to view and/or data object
	 */
	void loadDimensions(){
		// Keeps the cached entries only when they belong to the same job; otherwise it rebuilds
		// them from the job, dropping any unsaved edits for another job.
		if(data==null || data.jobId != job.getJobId()){
			data= new Data(job);
		}

		ViewHelper.setDoubleValue(totalWeightEditText, data.totalWeight);

		// The adapter holds the same OMJobDimension objects as data.dimens, so a holder's save
		// writes directly into Data.
		adapter=new DimensionListAdapter(this, R.layout.part_job_update_dimen,data.dimens);
		
		ListView listView= (ListView) findViewById(R.id.listView_mawbDetails);
		
		listView.setAdapter(adapter);		
	}
	
	/**
	 * Copies the weight field and every row holder created so far into Data; rows that were never
	 * displayed keep the values they had when Data was built.
	 */
	void saveDimensions(){
		if(job != null && data!=null){
			data.totalWeight=ViewHelper.getDoubleVal(totalWeightEditText);		
			adapter.saveEntries();
		}
	}
	
	
	

	
	//////////////////////// events


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// Puts the typed values into the static Data so that loadDimensions shows them again after
		// the activity is recreated.
		saveDimensions();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_job_update, menu);
		return true;
	} 

	
	public void onCloseButtonClick(View v){
		finish();
	}

	/**
	 * Order matters: validation pulls the views into Data, Data then overwrites the job, and only
	 * then is the job stored. Any exception is logged and shown as a toast, and the activity stays
	 * open.
	 */
	public void onSaveButtonClick(View v){
		if(job == null){
			return;
		}

		if(validateDimensionEntries()){
			data.saveEntriesToJob(job);

			try {
				getDriverConnect().saveJobUpdate(job);

				if(job.isCompleted()){
					getDriverConnect().sendJobUpdateMessage(job);
				}else{
					DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Entry Saved.", Toast.LENGTH_LONG);
				}
				
				finish();
			} catch (Exception e) {
				DriverConnect.Loggers.getError().Write("err", e);
				DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Error occurred: " + e.getMessage(), Toast.LENGTH_LONG);
			}  
		}else{
			DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Invalid dimension entries found.", Toast.LENGTH_LONG);
		}
	}
	
	

	@Override
	public void finish() {
		// Cleared so the next time this screen opens, even for the same job, Data is rebuilt from
		// the job.
		data= null;
		super.finish();
	}
	
	
	
	/**
	 * Checks every displayed row without stopping at the first failure, so each bad field gets its
	 * own error mark. Weight must lie in 0..99999 inclusive, so 0 passes and 100000 fails; rows
	 * with no holder, which were never displayed, are skipped.
	 */
	boolean validateDimensionEntries(){
		boolean isValid=true;
		
		saveDimensions();
		
		
		if(data.totalWeight<0 || data.totalWeight>MAX_JOB_WEIGHT){
			isValid=false;
			totalWeightEditText.setError("is invalid.");
		}else{
			totalWeightEditText.setError(null);
		}
		
		
		for(int i=0;i<adapter.getCount();i++){
			DimensionListAdapter.DimensionHolder holder=adapter.getHolder(i);
			if(holder==null){
				continue;
			}
			
			if(!holder.isValid()){
				isValid=false;
			}
		}
		
		return isValid;
	}
	
	

	////////////////////// supporting components


	class Data{
		/**
		 * Replaced with the job's id in the constructor; loadDimensions compares it to decide
		 * whether to reuse this object.
		 */
		int jobId=-1;
		double totalWeight=0.00;
		List<OMJobDimension> dimens=new ArrayList<>();


		public Data(OMJob job) {
			jobId=job.getJobId();
			totalWeight=job.getTotalWeight();

			setDimensions(job);
		}
		
		/**
		 * Copies each job dimension into a new instance and numbers them from 1, so edits stay out
		 * of the job until saveEntriesToJob runs.
		 */
		void setDimensions(OMJob job){
			dimens.clear();

			int lineNo=0;
			for(OMJobDimension dim : job.getJobUpdate().getDimensions()){
				lineNo++;
				OMJobDimension dimension=OMJobUpdate.getDimensionInstance();
				dimension.lineNo=lineNo;
				dimension.jobId=jobId;
				dimension.length=dim.length;
				dimension.width=dim.width;
				dimension.depth=dim.depth;
				dimension.item=dim.item;

				dimens.add(dimension);
			}

			//add remaining till max
			while(++lineNo<=NUMBER_OF_DIMENSIONS){
				// lineNo is pre-incremented before the test: after 3 copied rows it starts at 4
				// and stops after 8, giving line numbers 4 to 8.
				OMJobDimension dimension=OMJobUpdate.getDimensionInstance();
				dimension.lineNo=lineNo;
				dimension.jobId=jobId;

				dimens.add(dimension);
			}			
		}

		/**
		 * Replaces the job's dimension list with these same objects, blank rows included,
		 * renumbered from 1 and stamped with the job's id.
		 */
		public void saveEntriesToJob(OMJob info){
			info.setTotalWeight(totalWeight);

			info.getJobUpdate().getDimensions().clear();
			int lineNo=0;
			for(OMJobDimension dim: dimens){
				lineNo++;
				dim.jobId=info.getJobId();
				dim.lineNo=lineNo;
				info.getJobUpdate().getDimensions().add(dim);
			}
		}				




	}

	class DimensionView{
		TextView number;
		EditText length;
		EditText width;
		EditText depth;
		EditText items;
	}


	/**
	 * Inflates a new row for each getView call instead of reusing convertView, and keeps one
	 * holder per position in the holders map.
	 */
	public static class DimensionListAdapter extends ArrayAdapter{
		private Context context;
		private List<OMJobDimension> items;
		private int layoutResourceId;

		Map<Integer,DimensionHolder> holders=new HashMap<>();

		public DimensionListAdapter(Context context, int layoutResourceId,List<OMJobDimension> items){
			super(context, layoutResourceId, items);
			this.layoutResourceId=layoutResourceId;
			this.context=context;
			this.items=items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Before a position's row is rebuilt, its old holder saves the typed text into the
			// dimension, so edits survive scrolling.
			if(holders.containsKey(position)){
				holders.get(position).save();
				holders.remove(position);
			}
			
			
			View rowView = ((Activity)context).getLayoutInflater().inflate(layoutResourceId, parent,false);

			DimensionHolder holder=new DimensionHolder();
			holder.dimension=items.get(position);
			holder.lineNo= (TextView) rowView.findViewById(R.id.textView_dimensionNumber);
			holder.length=(EditText) rowView.findViewById(R.id.editText_dimensionLength);
			holder.width=(EditText) rowView.findViewById(R.id.editText_dimensionWidth);
			holder.depth=(EditText) rowView.findViewById(R.id.editText_dimensionDepth);
			holder.items=(EditText) rowView.findViewById(R.id.editText_dimensionItems);

			rowView.setTag(holder);

			
			// load also runs isValid, so a row with bad stored values shows its errors as soon as
			// it appears.
			holder.load();
			
			holders.put(position, holder);
			

			return rowView;
		}
		
		
		/**
		 * Returns null for a position whose row has never been displayed.
		 */
		public DimensionHolder getHolder(int position){
			return holders.get(position);
		}

		public void saveEntries(){
			for(DimensionHolder holder : holders.values()){
				holder.save();
			}
		}




		public static class DimensionHolder{
			OMJobDimension dimension;
			TextView lineNo;
			EditText length;
			EditText width;
			EditText depth;
			EditText items;


			
			public void load(){
				lineNo.setText(dimension.lineNo+".");
				ViewHelper.setDoubleValue(length, dimension.length);
				ViewHelper.setDoubleValue(width, dimension.width);
				ViewHelper.setDoubleValue(depth, dimension.depth);
				ViewHelper.setIntegerValue(items, dimension.item);
				
				isValid();
			}
			
			public void save(){
				dimension.length=ViewHelper.getDoubleVal(length);
				dimension.width=ViewHelper.getDoubleVal(width);
				dimension.depth=ViewHelper.getDoubleVal(depth);
				dimension.item=ViewHelper.getIntegerVal(items);
			}


			/**
			 * Validity comes from dimension.isValid; each field's error is then chosen by range,
			 * for example length 0 gets "is required." and length 1200 gets "is invalid." because
			 * it is above 999.
			 */
			public boolean isValid(){
				if(!dimension.isValid()){
					// length
					if(dimension.length<=0){
						length.setError("is required.");
					}else if(dimension.length>MAX_DIMENSION_LENGHT){
						length.setError("is invalid.");
					}
					// width
					if(dimension.width<=0){
						width.setError("is required.");
					}else if(dimension.width>MAX_DIMENSION_LENGHT){
						width.setError("is invalid.");
					}
					// depth
					if(dimension.depth<=0){
						depth.setError("is required.");
					}else if(dimension.depth>MAX_DIMENSION_LENGHT){
						depth.setError("is invalid.");
					}
					// items
					if(dimension.item<=0){
						items.setError("is required.");
					}
					
					
					return false;
				}else{
					length.setError(null);
					width.setError(null);
					depth.setError(null);
					items.setError(null);
				}
				
				return true;
			}

		}








	}
}
