/*
 * Binds the dashboard layout, whose root is a ScrollView, to thirty-four typed child views: an arc
 * progress, an action button, an avatar image, four sections, six cards, a seek bar, two icons and
 * eighteen text views. inflate creates the layout from R.layout.scroll_dashboard, optionally adds
 * it to a parent, and hands the result to bind. bind searches for each child by id in one fixed
 * order. It stops at the first absent child and throws a NullPointerException naming it; otherwise
 * it builds the binding with every field set. getRoot then returns the bound ScrollView.
 */
package ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.CustomButton;
import com.solsavo.scm_mobile.utilities.CustomTextView;
import com.solsavo.scm_mobile.utilities.customviews.ArcProgress;
import com.solsavo.scm_mobile.utilities.customviews.CustomSeekbar;

import androidx.viewbinding.ViewBindings;

public final class ScrollDashboardBinding {
   /**
    * Looked up under the id dashboard_action_button, the second lookup in bind.
    */
   @NonNull
   public final CustomButton actionButton;

   /**
    * A plain ImageView found under avatar_image, the third lookup. It is the only child here not
    * of a custom or layout class.
    */
   @NonNull
   public final ImageView avatarImage;

   /**
    * The six cards are found under card_one to card_six. cardOne and cardTwo are searched before
    * sectionFour, and cards three to six after it.
    */
   @NonNull
   public final RelativeLayout cardFive;

   @NonNull
   public final RelativeLayout cardFour;

   @NonNull
   public final RelativeLayout cardOne;

   @NonNull
   public final RelativeLayout cardSix;

   @NonNull
   public final RelativeLayout cardThree;

   @NonNull
   public final RelativeLayout cardTwo;

   /**
    * Found under text_icon_one. It is searched after the seek bar and before any text view.
    */
   @NonNull
   public final TextAwesome iconOne;

   /**
    * Found under text_icon_two, the very last lookup. Its success alone leads to the constructor
    * call.
    */
   @NonNull
   public final TextAwesome iconTwo;

   /**
    * Found under the id arc, the first id bind searches for. A layout without it fails before any
    * other child is looked up.
    */
   @NonNull
   public final ArcProgress progressArc;

   /**
    * Section ids carry a dashboard_ prefix. sectionFour is looked up after cardOne and cardTwo,
    * not together with the other three sections.
    */
   @NonNull
   public final LinearLayout sectionFour;

   @NonNull
   public final LinearLayout sectionOne;

   @NonNull
   public final LinearLayout sectionThree;

   @NonNull
   public final LinearLayout sectionTwo;

   /**
    * Found under seek_bar. Its lookup sits between the last card and the first icon.
    */
   @NonNull
   public final CustomSeekbar seekBar;

   /**
    * The eighteen text fields are declared in alphabetical order here. They are looked up and
    * passed to the constructor in numeric order, from text_one to text_eighteen.
    */
   @NonNull
   public final CustomTextView textEight;

   @NonNull
   public final CustomTextView textEighteen;

   @NonNull
   public final CustomTextView textEleven;

   @NonNull
   public final CustomTextView textFifteen;

   @NonNull
   public final CustomTextView textFive;

   @NonNull
   public final CustomTextView textFour;

   @NonNull
   public final CustomTextView textFourteen;

   @NonNull
   public final CustomTextView textNine;

   @NonNull
   public final CustomTextView textOne;

   @NonNull
   public final CustomTextView textSeven;

   @NonNull
   public final CustomTextView textSeventeen;

   @NonNull
   public final CustomTextView textSix;

   @NonNull
   public final CustomTextView textSixteen;

   @NonNull
   public final CustomTextView textTen;

   @NonNull
   public final CustomTextView textThirteen;

   @NonNull
   public final CustomTextView textThree;

   @NonNull
   public final CustomTextView textTwelve;

   @NonNull
   public final CustomTextView textTwo;

   /**
    * Assigned from a cast of the view given to bind, so it is the same object bind received or
    * inflate created.
    */
   @NonNull
   private final ScrollView rootScroll;

   /**
    * Parameters follow the lookup order in bind, not the alphabetical field order. Eighteen of
    * them are CustomTextView and six are RelativeLayout, so a swapped argument in the call
    * compiles and silently attaches the wrong view to a field.
    */
   private ScrollDashboardBinding(@NonNull ScrollView rootScroll,
       @NonNull ArcProgress progressArc, @NonNull CustomButton actionButton,
       @NonNull ImageView avatarImage, @NonNull LinearLayout sectionOne,
       @NonNull LinearLayout sectionTwo, @NonNull LinearLayout sectionThree,
       @NonNull RelativeLayout cardOne, @NonNull RelativeLayout cardTwo,
       @NonNull LinearLayout sectionFour, @NonNull RelativeLayout cardThree,
       @NonNull RelativeLayout cardFour, @NonNull RelativeLayout cardFive,
       @NonNull RelativeLayout cardSix, @NonNull CustomSeekbar seekBar,
       @NonNull TextAwesome iconOne, @NonNull CustomTextView textOne, @NonNull CustomTextView textTwo,
       @NonNull CustomTextView textThree, @NonNull CustomTextView textFour,
       @NonNull CustomTextView textFive, @NonNull CustomTextView textSix,
       @NonNull CustomTextView textSeven, @NonNull CustomTextView textEight,
       @NonNull CustomTextView textNine, @NonNull CustomTextView textTen,
       @NonNull CustomTextView textEleven, @NonNull CustomTextView textTwelve,
       @NonNull CustomTextView textThirteen, @NonNull CustomTextView textFourteen,
       @NonNull CustomTextView textFifteen, @NonNull CustomTextView textSixteen,
       @NonNull CustomTextView textSeventeen, @NonNull CustomTextView textEighteen,
       @NonNull TextAwesome iconTwo) {
      // Only assignments happen here and nothing is checked. The non-null guarantee on each field
      // comes entirely from the checks in bind.
      this.rootScroll = rootScroll;
      this.progressArc = progressArc;
      this.actionButton = actionButton;
      this.avatarImage = avatarImage;
      this.sectionOne = sectionOne;
      this.sectionTwo = sectionTwo;
      this.sectionThree = sectionThree;
      this.cardOne = cardOne;
      this.cardTwo = cardTwo;
      this.sectionFour = sectionFour;
      this.cardThree = cardThree;
      this.cardFour = cardFour;
      this.cardFive = cardFive;
      this.cardSix = cardSix;
      this.seekBar = seekBar;
      this.iconOne = iconOne;
      this.textOne = textOne;
      this.textTwo = textTwo;
      this.textThree = textThree;
      this.textFour = textFour;
      this.textFive = textFive;
      this.textSix = textSix;
      this.textSeven = textSeven;
      this.textEight = textEight;
      this.textNine = textNine;
      this.textTen = textTen;
      this.textEleven = textEleven;
      this.textTwelve = textTwelve;
      this.textThirteen = textThirteen;
      this.textFourteen = textFourteen;
      this.textFifteen = textFifteen;
      this.textSixteen = textSixteen;
      this.textSeventeen = textSeventeen;
      this.textEighteen = textEighteen;
      this.iconTwo = iconTwo;
   }

   @NonNull
   public static ScrollDashboardBinding bind(@NonNull View rootView) {
      // Lookups run in this order: arc, action button, avatar, sections one to three, cards one
      // and two, section four, cards three to six, seek bar, first icon, texts one to eighteen,
      // second icon. This order decides which id is reported when several children are absent.
      int id = R.id.arc;
      // A null result means no matching child carries this id. A child with the id but another
      // class fails the cast with ClassCastException rather than the missing-view exception.
      ArcProgress progressArc = (ArcProgress)ViewBindings.findChildViewById(rootView, R.id.arc);
      // Each nested if guards the next lookup. No view is searched until every earlier one has
      // been found, so at most one absent id is ever discovered per call.
      if (progressArc != null) {
         id = R.id.dashboard_action_button;
         CustomButton actionButton = (CustomButton)ViewBindings.findChildViewById(rootView, R.id.dashboard_action_button);
         if (actionButton != null) {
            id = R.id.avatar_image;
            ImageView avatarImage = (ImageView)ViewBindings.findChildViewById(rootView, R.id.avatar_image);
            if (avatarImage != null) {
               id = R.id.dashboard_section_one;
               LinearLayout sectionOne = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.dashboard_section_one);
               if (sectionOne != null) {
                  id = R.id.dashboard_section_two;
                  LinearLayout sectionTwo = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.dashboard_section_two);
                  if (sectionTwo != null) {
                     id = R.id.dashboard_section_three;
                     LinearLayout sectionThree = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.dashboard_section_three);
                     if (sectionThree != null) {
                        // The cards are RelativeLayout containers. Their lookups are split around
                        // sectionFour, which affects which id is reported when both a card and
                        // section four are absent.
                        id = R.id.card_one;
                        RelativeLayout cardOne = (RelativeLayout)ViewBindings.findChildViewById(rootView, R.id.card_one);
                        if (cardOne != null) {
                           id = R.id.card_two;
                           RelativeLayout cardTwo = (RelativeLayout)ViewBindings.findChildViewById(rootView, R.id.card_two);
                           if (cardTwo != null) {
                              // sectionFour is the ninth lookup, coming after the first two cards.
                              id = R.id.dashboard_section_four;
                              LinearLayout sectionFour = (LinearLayout)ViewBindings.findChildViewById(rootView, R.id.dashboard_section_four);
                              if (sectionFour != null) {
                                 id = R.id.card_three;
                                 RelativeLayout cardThree = (RelativeLayout)ViewBindings.findChildViewById(rootView, R.id.card_three);
                                 if (cardThree != null) {
                                    id = R.id.card_four;
                                    RelativeLayout cardFour = (RelativeLayout)ViewBindings.findChildViewById(rootView, R.id.card_four);
                                    if (cardFour != null) {
                                       id = R.id.card_five;
                                       RelativeLayout cardFive = (RelativeLayout)ViewBindings.findChildViewById(rootView, R.id.card_five);
                                       if (cardFive != null) {
                                          id = R.id.card_six;
                                          RelativeLayout cardSix = (RelativeLayout)ViewBindings.findChildViewById(rootView, R.id.card_six);
                                          if (cardSix != null) {
                                             // Example: in a layout without seek_bar, the thirteen
                                             // earlier lookups succeed and id is left at seek_bar.
                                             // None of the twenty later views is searched.
                                             id = R.id.seek_bar;
                                             CustomSeekbar seekBar = (CustomSeekbar)ViewBindings.findChildViewById(rootView, R.id.seek_bar);
                                             if (seekBar != null) {
                                                // The first icon uses the id text_icon_one, not a
                                                // name matching its field.
                                                id = R.id.text_icon_one;
                                                TextAwesome iconOne = (TextAwesome)ViewBindings.findChildViewById(rootView, R.id.text_icon_one);
                                                if (iconOne != null) {
                                                   // The eighteen text views follow in numeric order.
                                                   // Example: if text_nine is absent, the eight earlier
                                                   // text lookups have succeeded and the exception
                                                   // names text_nine.
                                                   id = R.id.text_one;
                                                   CustomTextView textOne = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_one);
                                                   if (textOne != null) {
                                                      id = R.id.text_two;
                                                      CustomTextView textTwo = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_two);
                                                      if (textTwo != null) {
                                                         id = R.id.text_three;
                                                         CustomTextView textThree = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_three);
                                                         if (textThree != null) {
                                                            id = R.id.text_four;
                                                            CustomTextView textFour = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_four);
                                                            if (textFour != null) {
                                                               id = R.id.text_five;
                                                               CustomTextView textFive = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_five);
                                                               if (textFive != null) {
                                                                  id = R.id.text_six;
                                                                  CustomTextView textSix = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_six);
                                                                  if (textSix != null) {
                                                                     id = R.id.text_seven;
                                                                     CustomTextView textSeven = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_seven);
                                                                     if (textSeven != null) {
                                                                        id = R.id.text_eight;
                                                                        CustomTextView textEight = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_eight);
                                                                        if (textEight != null) {
                                                                           id = R.id.text_nine;
                                                                           CustomTextView textNine = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_nine);
                                                                           if (textNine != null) {
                                                                              id = R.id.text_ten;
                                                                              CustomTextView textTen = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_ten);
                                                                              if (textTen != null) {
                                                                                 id = R.id.text_eleven;
                                                                                 CustomTextView textEleven = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_eleven);
                                                                                 if (textEleven != null) {
                                                                                    id = R.id.text_twelve;
                                                                                    CustomTextView textTwelve = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_twelve);
                                                                                    if (textTwelve != null) {
                                                                                       id = R.id.text_thirteen;
                                                                                       CustomTextView textThirteen = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_thirteen);
                                                                                       if (textThirteen != null) {
                                                                                          id = R.id.text_fourteen;
                                                                                          CustomTextView textFourteen = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_fourteen);
                                                                                          if (textFourteen != null) {
                                                                                             id = R.id.text_fifteen;
                                                                                             CustomTextView textFifteen = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_fifteen);
                                                                                             if (textFifteen != null) {
                                                                                                id = R.id.text_sixteen;
                                                                                                CustomTextView textSixteen = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_sixteen);
                                                                                                if (textSixteen != null) {
                                                                                                   id = R.id.text_seventeen;
                                                                                                   CustomTextView textSeventeen = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_seventeen);
                                                                                                   if (textSeventeen != null) {
                                                                                                      id = R.id.text_eighteen;
                                                                                                      CustomTextView textEighteen = (CustomTextView)ViewBindings.findChildViewById(rootView, R.id.text_eighteen);
                                                                                                      if (textEighteen != null) {
                                                                                                         // The second icon is the last requirement.
                                                                                                         id = R.id.text_icon_two;
                                                                                                         TextAwesome iconTwo = (TextAwesome)ViewBindings.findChildViewById(rootView, R.id.text_icon_two);
                                                                                                         if (iconTwo != null) {
                                                                                                            // Arguments must stay in the constructor's parameter
                                                                                                            // order. The cast to ScrollView happens only after
                                                                                                            // all thirty-four children are found, so a root of
                                                                                                            // another class passes every lookup and then throws
                                                                                                            // ClassCastException here.
                                                                                                            return new ScrollDashboardBinding((ScrollView) rootView, progressArc, actionButton, avatarImage, sectionOne, sectionTwo, sectionThree, cardOne, cardTwo, sectionFour, cardThree, cardFour, cardFive, cardSix, seekBar, iconOne, textOne, textTwo, textThree, textFour, textFive, textSix, textSeven, textEight, textNine, textTen, textEleven, textTwelve, textThirteen, textFourteen, textFifteen, textSixteen, textSeventeen, textEighteen, iconTwo);
                                                                                                         }
                                                                                                      }
                                                                                                   }
                                                                                                }
                                                                                             }
                                                                                          }
                                                                                       }
                                                                                    }
                                                                                 }
                                                                              }
                                                                           }
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // id holds the first required view that was not found
      String missingId = rootView.getResources().getResourceName(id);
      // The message is this text plus the name getResourceName returns, in the form
      // package:type/entry. For a missing seek bar, the message therefore ends in id/seek_bar.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static ScrollDashboardBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating with parent but attachToRoot false lets parent supply layout parameters while
      // returning the layout's own root, which bind needs. With true, inflate would return parent
      // instead and bind would fail to cast it.
      View root = inflater.inflate(R.layout.scroll_dashboard, parent, false);
      // Adding the view here, rather than inside inflate, keeps root pointing at the ScrollView.
      // parent must be non-null whenever attachToParent is true, since addView is then called on
      // it.
      if (attachToParent) {
         parent.addView(root);
      }
      // The returned binding's getRoot is the same view created above, whether or not it was
      // attached.
      return bind(root);
   }

   /**
    * Returns the ScrollView bind received, typed as ScrollView so callers need no cast.
    */
   @NonNull
   public ScrollView getRoot() {
      return rootScroll;
    }
}
