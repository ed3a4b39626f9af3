/*
 * Binds each Department to an item_find_department row through data binding. The name's background
 * color marks whether the department is selected.
 */
package com.obdavia.patient.adapter.find;

import android.content.Context;
import android.databinding.DataBindingUtil;

import com.obdavia.core.bean.Department;
import com.obdavia.patient.R;
import com.obdavia.patient.databinding.ItemFindDepartmentBinding;
import com.obdavia.uicore.adapter.BaseListAdapter;
import com.obdavia.uicore.widget.SimpleViewHolder;

import java.util.List;

/**
 * @描述： Departmentadapter
 */

public class DepartmentAdapter extends BaseListAdapter<Department> {
    public DepartmentAdapter(List<Department> data, Context context) {
        super(data, context);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_find_department;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        Department user = items.get(position);
        ItemFindDepartmentBinding dataBinding = DataBindingUtil.bind(holder.itemView);
        dataBinding.setDepartment(user);
        // The null check comes before == true, which unboxes the Boolean, so a null selection
        // falls through to white. Both branches set the color, so recycled rows never keep the
        // wrong highlight.
        if(user.getIsSelcted() != null && user.getIsSelcted() == true){
            dataBinding.nameText.setBackgroundColor(context.getResources().getColor(R.color.colorSelected));
        }else{
            dataBinding.nameText.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
    }
}
