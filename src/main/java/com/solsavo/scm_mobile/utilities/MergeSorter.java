/*
 * Sorts a list of charging stations in place, ascending by distance or rate as the sort key
 * chooses, with a top-down merge sort. sort halves a range given as a start index and a count,
 * recurses, and merge combines two adjacent sorted runs through a temporary array.
 */
package com.solsavo.scm_mobile.utilities;

import model.ChargingStation;

import java.util.ArrayList;

public class MergeSorter {
	
	String sortKey;

	public MergeSorter(String sortKey) {
		super();
		this.sortKey = sortKey;
	}
	

	// Merges the two sorted runs [p, p+q) and [p+q, p+q+r) back into A.
	private ArrayList merge(ArrayList A,int p, int q, int r) {
		int n1=q;
		int n2=r;
		int n=n1+n2;
		ChargingStation[] B=new ChargingStation[n];


		int i=0;
		int j=0;
		int k=0;
		while(i < n1 && j<n2){
			ChargingStation aph=(ChargingStation)A.get(p+i);
			ChargingStation npg=(ChargingStation)A.get(p+n1+j);


			if(sortKey.equals("distance")){
				// Values that don't parse count as 0, here and for rate.
				double apht=0;
				try{
				apht=Double.parseDouble(aph.getDistance());
				}catch(Exception e){
					apht=0;
				}
				double npgt=0;
				try{
				npgt=Double.parseDouble(npg.getDistance());
				}catch(Exception e){
					npgt=0;
				}

				// Strict less-than sends the right run's element first on equal values, so equal
				// keys may change order.
				if(apht < npgt){
					B[k] = (ChargingStation) A.get(p+i);
					k++;
					i++;
				} else {
					B[k] = (ChargingStation) A.get(p+n1+j);
					k++;
					j++;
				}
			}
			else if(sortKey.equals("rate")){
				double apht=0;
				try{
				apht = Double.parseDouble(aph.getRate());
				}catch(Exception e){
					apht=0;
				}
				double npgt=0;
				try{
				npgt = Double.parseDouble(npg.getRate());
				}catch(Exception e){
					npgt = 0;
				}


				if(apht < npgt){
					B[k] = (ChargingStation) A.get(p+i);
					k++;
					i++;
				} else {
					B[k] = (ChargingStation) A.get(p+n1+j);
					k++;
					j++;
				}
			}
			else {
				// Any other key takes the whole left run first, so the list keeps its order.
				B[k] = (ChargingStation) A.get(p+i);
				k++;
				i++;
			}
		}//end of first while loop
		while(i<n1){
			B[k] = (ChargingStation) A.get(p+i);
			k++;
			i++;
		}
		while(j<n2){
			B[k] = (ChargingStation)A.get(p+n1+j);
			k++;
			j++;
		}

		if(n>0){
			for(int h=0;h<n;h++){
				A.set(p+h,B[h]);
			}
		}

		return A;
	}//End Of Merge


	/**
	 * r is a count, not an end index; sort a whole list with sort(list, 0, list.size()).
	 */
	public ArrayList sort(ArrayList A,int p,int r)
	{
		   if(r>1)
		   {
		      // A count of 5 splits into runs of 2 and 3 starting at p and p+2.
		      int q = r/2;
		      int n1 = q;
		      int n2 = r-q;
		      sort(A, p, n1);
		      sort(A, p+q, n2);
		      A = merge(A, p, n1, n2);
		   }
		   
		   return A;
	}

}
