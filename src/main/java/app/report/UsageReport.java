/*
 * An API response grouping three DashboardMessage sections (summary, totals and breakdown) with
 * two raw lists (entries and series), each set and read through plain accessors.
 */
package app.report;

import app.thermostat.DashboardMessage;
import response.ApiResponse;

import java.util.ArrayList;

public class UsageReport extends ApiResponse
{
   /**
    * All three sections start null, and each getter returns whatever was last set, including null.
    */
   private DashboardMessage summary,
      totals,
      breakdown;
   /**
    * Raw lists with unchecked element types, so readers must cast elements themselves.
    */
   private ArrayList entries,
      series;

   public void setTotals(DashboardMessage totals)
   {
      this.totals = totals;
   }

   public void setBreakdown(DashboardMessage breakdown)
   {
      this.breakdown = breakdown;
   }

   public void setEntries(ArrayList entries)
   {
      this.entries = entries;
   }

   public void setSeries(ArrayList series)
   {
      this.series = series;
   }

   public DashboardMessage getSummary()
   {
      return summary;
   }

   public DashboardMessage getTotals()
   {
      return totals;
   }

   public DashboardMessage getBreakdown()
   {
      return breakdown;
   }

   public ArrayList getEntries()
   {
      return entries;
   }

   public ArrayList getSeries()
   {
      return series;
   }

   public void setSummary(DashboardMessage summary)
   {
      this.summary = summary;
   }
}
