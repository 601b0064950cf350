/*
 * Binds one of two guide pages, chosen by kind, into a view supplied with a GuideController,
 * loading drawable resources into image views through Glide tied to the fragment's activity.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xy.callshow.streamer.R;

import unnamed.GuideFragment;
import app.guide.fragment.NextPageClickListener;
import app.widget.core.base.binder.ViewBinder;
import app.guide.lib.core.builder.GuideController;

public final class GuideBinder
implements ViewBinder {
	
	
	  /**
	   * Only 0 and 1 are handled; any other value throws from bindView.
	   */
	  public final int kind;
	  
	  /**
	   * Cast to GuideFragment on each load, so any other type fails with ClassCastException.
	   */
	  public final Object fragment;
	
	  @Override
	  public final void bindView(View view, GuideController controller) {
			 // kind selects which guide page is bound
			 switch (this.kind) {
		      default: throw null;
		      case 0: {
		        ImageView imageView1 = (ImageView)view.findViewById(R.id.iv_left_scroll);
		        ImageView imageView2 = (ImageView)view.findViewById(R.id.iv_right_scroll);
		        Glide.with(((GuideFragment)this.fragment).requireActivity()).load(Integer.valueOf(2131558722)).into(imageView1);
		        Glide.with(((GuideFragment)this.fragment).requireActivity()).load(Integer.valueOf(2131558727)).into(imageView2);
		        return;
		      } 
		      // Case 1 falls out of the switch to the code below, which loads one image and wires
		      // the text view to the controller.
		      case 1:
		      }
		      ImageView imageView3 = (ImageView)view.findViewById(R.id.iv_angle);
		      
		      Glide.with(((GuideFragment)this.fragment).requireActivity()).load(Integer.valueOf(2131558664)).into(imageView3);
		      
		      TextView textView = (TextView)view.findViewById(R.id.tv_descby);
		      
		      textView.setOnClickListener(new NextPageClickListener(controller)); }
	
	  
	  public GuideBinder(int kind, Object fragment) {
		  this.kind = kind;
		  this.fragment = fragment;
	  }
	}
