/*
 * Models one adjustable numeric parameter that holds a value plus an optional error, bounds, step,
 * tolerance and uncertainty, with -1.1E70 standing for an undefined (INDEF) entry. Numbers are
 * kept in standard units. Once a Constraint is installed and toConstrained runs, value, error and
 * step are kept in constraint space instead: setValue, setError and setStep map inputs in with
 * constraintValue, and getValue, getError and getStep map them back out with compute. Accepted
 * setValue changes go to Observable observers, and the other state changes refresh an optional
 * Swing panel; the notify flag gates both. The nested ParameterGUI panel shows the value in native
 * units, has a Fit checkbox that toggles fixed or variable, and has a button that opens a modal
 * dialog for the secondary fields and the unit choice.
 */
package spectrum.function;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Observable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import util.ErrorDialog;
import util.Recenter;
import util.Units;
import util.UnitsFactory;

/**
 * Subclasses supply the unit list and the conversions between native and standard units; the base
 * class keeps all numeric state in standard units or, while constrained, in constraint space.
 */
public abstract class  Parameter extends Observable implements Cloneable, Serializable
{
   /*** BEGIN IDENTITY ZONE ***/

      protected String name=new String("");

   /*** END IDENTITY ZONE ***/

      protected Units native_units = null,standard_units;
      /**
       * Maps between external values and the constraint space that holds value, error and step
       * while constrained is true; clone copies it deeply.
       */
      protected Constraint constraint=null;
      /**
       * Transient, so a deserialized parameter has no panel and getWidget builds one when asked;
       * resetGUI and the owning frame's windowClosing clear it.
       */
      protected transient ParameterGUI gui=null;
   /*** FLAG ZONE ***/

      protected boolean fixed=false,
                        constrained=false;

   /*** VALUE ZONE ***/

      /* -1.1E70 marks an undefined (INDEF) value */
      protected double  value, error=-1.1E70, max=-1.1E70,min=-1.1E70,
                        step=-1.1E70,tol=-1.1E70,uncert=-1.1E70;

   /*** VISUALIZATION ZONE ***/

      private int ndigit=6;


   /**
    * Text of the exception setValue throws when the stored value falls outside a defined min or
    * max.
    */
   private String   msg = new String("Parameter value outside valid range.");
   /**
    * notify gates both observer notification in setValue and the panel refreshes. from_gui is
    * raised only by the panel's text listener around its setValue call, and it lets that call
    * bypass the fixed check and the constraint mapping.
    */
   protected boolean    notify=true,from_gui=false;

   /**
    * Lets the panel's anonymous listeners reach the parameter; clone points it at the copy.
    */
   protected Parameter self=this;

   static final long serialVersionUID=2L;

   /**
    * Copies the name, both Units, the constraint and the message, so the copy shares none of them
    * with the original. It then drops the panel reference so each copy builds its own.
    */
   public   Object   clone() throws CloneNotSupportedException
            {
            Parameter p = (Parameter) super.clone();
            p.name = new String(this.name);   

            if (this.native_units!=null)
               p.native_units = (Units) this.native_units.clone(); 

            if (this.standard_units!=null)
               p.standard_units = (Units) this.standard_units.clone(); 

            if (this.constraint!=null)
               p.constraint = (Constraint) this.constraint.clone();
                  

            // Without this the copy's self would still be the original, and its dialog title would
            // be read from the original.
            p.self=p;
            // The copy builds its own panel, for itself, when one is asked for.
            p.gui=null;

            p.msg = new String(this.msg);

            return p;
            }

   public   void     enableNotifications(boolean flag)
                     {
                     notify=flag;
                     }

   /**
    * Precondition: constraint is non-null. Most callers check this, but toUnconstrained relies on
    * constrained mode having been entered through a constraint installed by
    * toConstrained(Constraint).
    */
   private  double   execConstraint(double val)
                     {
                     return constraint.compute(val);
                     }

   /**
    * Returns the stored error mapped out of constraint space when constrained; an INDEF error is
    * returned as is and never passed through compute.
    */
   public   double   getError()
                     {
                     double rv = this.error;

                     if (this.isConstrained() && this.constraint!=null && rv!= -1.1E70)
                       {
                        rv = this.execConstraint(rv);
                       }
                     return rv;
                     }

   public   String   getID()
                     {
                     return this.name;   
                     }

   public double     getMax()
                     {
                     return this.max;   
                     }

   public double     getMin()
                     {
                     return this.min;   
                     }

   public String     getName()
                     {
                     return this.name;
                     }

   public Units      getNativeUnits()
                     {
                     return  this.native_units;
                     }

   /**
    * The fallback uses the already mapped value. With value 5 and step INDEF the result is 0.5;
    * with value 0 it is 1.0E-6. A step that maps to exactly 0 falls back the same way.
    */
   public   double   getStep()
                     {
                     double v =  this.getValue();
                     double rv=  this.step;

                     if (this.isConstrained() && this.constraint!=null && this.step!= -1.1E70)
                     rv = this.execConstraint(rv);

                     if (rv==0. || rv== -1.1E70) rv= (v!=0. ? 0.1*v: 1.0E-6);

                     return rv;
                     }

   public double     getTolerance()
                     {
                     return this.tol;   
                     }

   public double     getUncertainity()
                     {
                     return this.uncert;   
                     }

   /**
    * Subclasses return the combo box of unit names that the dialog offers; its selected item is
    * cast to String and passed to UnitsFactory.MakeUnits.
    */
   protected abstract   JComboBox       getUnitsList();

   /**
    * Maps through compute only when the flag is set and a constraint exists, so a constrained flag
    * with no constraint returns the raw stored number.
    */
   public double     getValue()
                     {
                     double rv=this.value;

                     if (this.isConstrained() && this.constraint!=null)
                       {
                        rv = this.execConstraint(rv);
                       }
                     return rv;
                     }

   /**
    * Builds the panel once and reuses it afterwards; the same parameter is passed as both owner
    * and caller.
    */
   JComponent        getWidget(JFrame dframe)
                       {
                        if (this.gui==null)
                        this.gui = new  ParameterGUI(this,dframe,this);

                        return this.gui;
                       }


   public boolean    isConstrained()
                     {
                     return this.constrained;   
                     }

   public boolean    isFixed()
                     {
                     return this.fixed;   
                     }

   public   void     refreshGUI()
                     {
                     if (this.gui!=null)
                         this.gui.refresh();
                     }

   void              resetGUI()
                     {
                     this.gui=null;
                     }

   /**
    * Delegates to Observable so setValue can mark the object changed; notifyObservers does nothing
    * unless this flag is set first.
    */
   protected   void  setChanged()
                     {
                     super.setChanged();
                     }

   /**
    * A fixed parameter always gets an INDEF error, whatever v is. Otherwise a defined v is stored
    * in constraint space when constrained. Only the panel is refreshed here, and observers are not
    * notified.
    */
   public   void     setError(double v)
                     {
                     if (!this.isFixed())
                       {
                        if (this.isConstrained() && v!= -1.1E70)
                        v=this.constraint.constraintValue(v);

                        this.error=v;
                       }
                     else
                     this.error=-1.1E70;

                     if (this.notify) 
                         this.refreshGUI();
                     }

   public   void     setMax(double v)
                     {
                     this.max=v;
                     }

   public   void     setMin(double v)
                     {
                     this.min=v;
                     }

   public void       setNativeUnits(Units u)
                     {
                     native_units = u;
                     }

   /**
    * Negative counts are clamped to 0. The count only sets the fraction digits of a panel's number
    * format, and only for a panel built after this call.
    */
   void              setNumberOfSignificantDigits(int n)
                     {
                     ndigit = Math.max(n,0);
                     }

   public void       setStandardUnits(Units u)
                     {
                     standard_units = u;
                     }

   /**
    * When constrained, d passes through constraintValue before it is stored; otherwise it is
    * stored as given, in standard units.
    */
   public   void     setStep(double d)
                     {
                     if (this.isConstrained())
                         this.step=this.constraint.constraintValue(d);
                     else
                         this.step=d;

                     }

   /**
    * Writes "INDEF" for the undefined sentinel; any other number is narrowed to float and printed
    * with Float.toString.
    */
   final    void     setText(JTextField field, NumberFormat fx, double f)
                     {
                     if (f==-1.1E70)
                         field.setText("INDEF");
                     else
                         field.setText((new Float(f)).toString());
                     }

   public   void     setTolerance(double d)
                     {
                     this.tol=d;
                     }

   public   void     setUncertainity(double d)
                     {
                     this.uncert=d;
                     }

   /**
    * Stores the new value unless the parameter is fixed, though a call from the panel (from_gui)
    * gets through even then. A constrained call from code passes through constraintValue. A
    * constrained call from the panel is stored as typed, because the panel shows the
    * constraint-space number. The bounds are compared against the stored number, which is in
    * constraint space while constrained.
    */
   public   void     setValue(double _value) throws Exception
                     {
                     if (!this.isFixed() || this.from_gui ==true)
                       {
                         if (this.isConstrained() && this.from_gui==false)
                             this.value=this.constraint.constraintValue(_value);
                         else
                             this.value=_value;
                        
                         // An INDEF bound turns that side of the check off; with min 0 and max
                         // INDEF, for example, only negative values throw.
                         if (this.max!=-1.1E70 && this.value> this.max)
                         throw new Exception(msg);

                         if (this.min!=-1.1E70 && this.value< this.min)
                         throw new Exception(msg);

                         // setChanged must come first, or notifyObservers sends nothing; with
                         // notify false, observers hear nothing of this change.
                         if (this.notify)
                           {
                            this.setChanged();
                            this.notifyObservers();
                           }
                       }
                     }

   /**
    * Precondition: a constraint must already be set. Calling this twice maps the stored value a
    * second time, so toConstrained(Constraint) unconstrains first.
    */
   public   void     toConstrained()
                     {
                     this.constrained=true;
                     // From here on, value, error and step are held in constraint space; getValue,
                     // getError and getStep map them back with compute. An INDEF error or step
                     // stays INDEF.
                     this.value=this.constraint.constraintValue(this.value);
                     if (this.error!=-1.1E70)
                         this.error=this.constraint.constraintValue(this.error);
                     if (this.step!=-1.1E70)
                         this.step=this.constraint.constraintValue(this.step);

                     if (this.notify)
                         this.refreshGUI();
                     }

   /**
    * Switching constraints passes through external space. The old constraint maps value, error and
    * step back out, with the panel refresh suppressed, and then the new one maps them in, so the
    * external value carries over.
    */
   public   void     toConstrained(Constraint c)
                     {
                     if (this.isConstrained())
                       {
                        boolean save=this.notify;

                        this.notify=false;
                        this.toUnconstrained();
                        this.notify=save;
                       }
                     this.constraint=c;
                     this.toConstrained();
                     }

   /**
    * Fixing discards the error, and setError keeps it INDEF while fixed. The value can then be
    * changed only through the panel path in setValue.
    */
   public   void     toFixed()
                     {
                     this.fixed=true;
                     this.error=-1.1E70;

                     if (this.notify)
                         this.refreshGUI();
                     }

   protected abstract double  toNativeUnits(double v);

   protected abstract double  toStandardUnits(double v);

   /**
    * Reads value and error through the getters while constrained is still true, so they come back
    * mapped out of constraint space.
    */
   public   void     toUnconstrained()
                     {
                     this.value=this.getValue();
                     // An INDEF error or step stays INDEF and is not mapped back through the
                     // constraint.
                     if (this.error!=-1.1E70)
                         this.error=this.getError();
                     if (this.step!=-1.1E70)
                         this.step=this.execConstraint(this.step);
                     // Clearing the flag before the reads above would make getValue and getError
                     // return the raw constraint-space numbers.
                     this.constrained=false;

                     if (this.notify)
                         this.refreshGUI();
                     }

   /**
    * Only clears the flag; the error stays INDEF until setError is called again.
    */
   public   void     toVariable()
                     {
                     this.fixed=false;
                     if (this.notify)
                         this.refreshGUI();
                     }



/*** MEANT FOR INTERNAL USE ONLY ***/


   protected   static   class       ParameterGUI extends JPanel
                  {
                  /**
                   * The parameter whose fields the panel reads and writes; getWidget sets caller
                   * to the same object, and unit conversions go through caller.
                   */
                  final Parameter    owner;

                  static   final long serialVersionUID=2L;

                  /**
                   * Parent frame for the dialog; when it closes, the owner's panel reference is
                   * cleared.
                   */
                  JFrame         df=null;
                  private Point  ul=null;
                  private JPanel p2,panel3=null;
                  private JLabel label,   /* parameter identification */
                                 elabel;  /* parameter error w/ tooltip */
                                           
                  private JButton          barrow;
                  /**
                   * A new dialog is built on each click of the arrow button.
                   */
                  JDialog        pedialog;
                  /**
                   * texts holds five fields in the order Min, Max, Step, Tolerance, Uncertainty,
                   * and is replaced each time the dialog opens.
                   */
                  private JTextField      text, /* parameter value */
                                texts[];
                  /**
                   * Grouping is off, and the fraction digits come from the owner's ndigit as it
                   * stood when the panel was built.
                   */
                  NumberFormat   fx;
                  Parameter      caller=null;
                  private JCheckBox    selector=null;
                  /**
                   * Kept so buildModeSelector can detach it while it syncs the checkbox.
                   */
                  private ItemListener sl=null;

                  /**
                   * Order matters: text and fx must exist before refreshText, and
                   * buildModeSelector must create the checkbox before assembleWidget places it.
                   */
                  ParameterGUI(Parameter _owner,JFrame dframe,Parameter p)
                     { 
                     owner=_owner;

                     df=null;
                     ul=null;
                     panel3=null;
                     caller=null;
                     selector=null;
                     sl=null;

                     caller=p;
                     df=dframe;
                     label=new JLabel(caller.getID());

                     text=new JTextField(10); 
                     text.setToolTipText("Current value");
                     text.setEditable(true);

                     fx = NumberFormat.getInstance();
                     fx.setGroupingUsed(false);
                     fx.setMaximumFractionDigits(_owner.ndigit);

                     this.refreshText();

                     // Shows the raw stored error, or INDEF when it is undefined; refresh rewrites
                     // it later.
                     elabel=new JLabel((new Float(_owner.error)).toString());
                     if (_owner.error==-1.1E70)
                         elabel.setText("INDEF");
                     elabel.setToolTipText("Current error");

                     this.buildModeSelector();

                     // The arrow icon is a classpath resource; when it is not found, the button is
                     // created without an icon.
                     URL arrow = this.getClass().getResource("/arrow.gif");
                     ImageIcon   ix;

                     if (arrow!=null)
                       {
                        ix=new ImageIcon(arrow);
                        barrow = new JButton(ix);
                       }
                      else
                      barrow = new JButton();

                     this.buildAuxiliaryDialog(barrow);

                     text.addActionListener(new TextListener());

                     // Closing the frame clears owner.gui, so the next getWidget call builds a
                     // fresh panel.
                     if (df!=null) df.addWindowListener(
                          new WindowListener()
                          {
                          public void    windowActivated(WindowEvent e)
                                         { }

                          public void    windowClosed(WindowEvent e)
                                         { }

                          public void    windowClosing(WindowEvent e)
                                         { 
                                         owner.gui=null;
                                         }
 
                          public void    windowDeactivated(WindowEvent e)
                                         { }

                          public void    windowDeiconified(WindowEvent e)
                                         { }

                          public void    windowIconified(WindowEvent e)
                                         { }

                          public void    windowOpened(WindowEvent e)
                                         { }
                           });

                      this.assembleWidget();
                     }

                  /**
                   * Puts the name label beside a column of the value field over the error label,
                   * with the Fit checkbox and the arrow button on the right.
                   */
                  void           assembleWidget()
                                 {
                                 JPanel  p,labels;
                                 labels= new JPanel(new GridLayout(1,2));


                                 p=new JPanel(new GridLayout(2,1));
                                 p.add(label);

                                 p2=new JPanel(new GridLayout(2,1));
                                 p2.add(text);
                                 p2.add(elabel);

                                 labels.add(p);
                                 labels.add(p2);

                                 if (panel3==null)
                                 panel3=new JPanel(new BorderLayout());
                                 // selector must already exist here; the constructor calls
                                 // buildModeSelector before assembleWidget.
                                 panel3.add(selector,BorderLayout.NORTH);
                                 panel3.add(barrow,BorderLayout.CENTER);

                                 this.setLayout(new BorderLayout());
                                 this.add(labels,BorderLayout.CENTER);
                                 this.add(panel3,BorderLayout.EAST);

                                 this.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
                                 }

                  /**
                   * Each click builds a new modal dialog from the current field values, shown in
                   * native units. While constrained the step is shown as stored, because it is
                   * held in constraint space.
                   */
                  void           buildAuxiliaryDialog(JButton barrow)
                                 {
                                 barrow.setBorder(new EmptyBorder(0,0,0,0));
                                 barrow.setToolTipText("Access additional properties of this parameter");
                                 barrow.addActionListener(new ActionListener() 
                                  {
                                  public   void  actionPerformed(ActionEvent e)
                                     {
                                      if (df==null) pedialog = new JDialog();
                                      else
                                          pedialog = new JDialog(df);
                                       
                                      pedialog.setTitle(owner.self.getID());
                                      pedialog.setModal(true);
                                      pedialog.setDefaultCloseOperation
                                      (JDialog.DISPOSE_ON_CLOSE);
                                      (pedialog.getContentPane()).setLayout(new BorderLayout());

                                      // Six labels: five go with the text fields, and the sixth
                                      // names the unit box when native units are known.
                                      int nlabels=6;
                                      JPanel dp;
                                      dp=new JPanel();
                                      // A 10x2 grid; five label/field pairs plus the units row
                                      // fill at most 12 cells.
                                      dp.setLayout(new GridLayout(10,2));
                                      JLabel  l[] = new JLabel[nlabels];
                                      texts=new JTextField[nlabels-1];

                                      // The unit box is added and wired only when native units are
                                      // set.
                                      JComboBox units=owner.getUnitsList();
                                      if (caller.getNativeUnits()!=null)
                                        {
                                         units.setEditable(false);
                                         units.setSelectedItem(caller.getNativeUnits().toString());
                                        }
                                      JPanel  dp2=new JPanel();
                                      dp2.setLayout(new BorderLayout());

                                      for (int i=0; i < nlabels-1; i++)
                                        {
                                         l[i] = new JLabel(); 
                                         texts[i]=new JTextField(15);
                                         texts[i].setEditable(true);
                                         dp.add(l[i]); dp.add(texts[i]); 
                                        }
                                      l[nlabels-1]=new JLabel();
                                      dp.add(l[nlabels-1]);
                                      if (caller.getNativeUnits()!=null)
                                      dp.add(units);

                                      l[0].setText("Min");   /* parameter minimum */
                                      l[1].setText("Max");   /* parameter maximum */
                                      l[2].setText("Step");   /* parameter stepsize */
                                      l[3].setText("Tolerance");/* parameter tolerance */
                                      l[4].setText("Uncertainty");/* parameter uncertainty */
                                      if (caller.getNativeUnits()!=null)
                                      l[5].setText("Units");/* parameter units */

                                      owner.setText(texts[0],fx,caller.toNativeUnits(owner.min));
                                      owner.setText(texts[1],fx,caller.toNativeUnits(owner.max));
                                      if (owner.isConstrained())
                                      owner.setText(texts[2],fx,owner.step);
                                      else
                                      owner.setText(texts[2],fx,caller.toNativeUnits(owner.step));
                                      owner.setText(texts[3],fx,caller.toNativeUnits(owner.tol));
                                      owner.setText(texts[4],fx,caller.toNativeUnits(owner.uncert));

                                      // All five fields are disabled once filled, so the dialog
                                      // shows the values read-only.
                                      for (int i=0; i < nlabels-1; i++) 
                                         texts[i].setEnabled(false);

                                      texts[0].addActionListener(new ActionListener() {
                                       public void    actionPerformed(ActionEvent e)
                                                      {                                                      
                                                      // Parses native-unit text, using the displayed min
                                                      // when parsing fails, and converts it back to
                                                      // standard units before storing.
                                                      owner.setMin(caller.toStandardUnits(getFromTextField(texts[0],e,caller.toNativeUnits(owner.min))));
                                                      }                                                      
                                                                                                             
                                       }
                                      );                 

                                      texts[1].addActionListener(new ActionListener() {
                                       public void    actionPerformed(ActionEvent e)
                                                      {
                                                      owner.setMax(caller.toStandardUnits(getFromTextField(texts[1],e,caller.toNativeUnits(owner.max))));
                                                      }       
                                       }
                                      );                 

                                      texts[2].addActionListener(new ActionListener() {
                                       public void    actionPerformed(ActionEvent e)
                                                      {                                                      
                                                      if (owner.isConstrained())
                                                      owner.setStep(getFromTextField(texts[2],e,owner.step));
                                                      else                                      
                                                      owner.setStep(caller.toStandardUnits(getFromTextField(texts[2],e,caller.toNativeUnits(owner.step))));
                                                      }       
                                       }
                                      );

                                      texts[3].addActionListener(new ActionListener() {
                                       public void    actionPerformed(ActionEvent e)
                                                      {
                                                      owner.setTolerance(caller.toStandardUnits(getFromTextField(texts[3],e,caller.toNativeUnits(owner.tol))));
                                                      }       
                                       }
                                      );

                                      texts[4].addActionListener(new ActionListener() {
                                       public void    actionPerformed(ActionEvent e)
                                                      {
                                                      owner.setUncertainity(caller.toStandardUnits(getFromTextField(texts[4],e,caller.toNativeUnits(owner.uncert))));
                                                      }       
                                       }
                                      );
                                       // Choosing a unit replaces the native units with a new
                                       // Units built from the chosen name and redraws the value
                                       // and secondary fields. The step field is left alone while
                                       // constrained, since it is shown in constraint space.
                                       if (caller.getNativeUnits()!=null)
                                       units.addActionListener(new ActionListener() {
                                       public void    actionPerformed(ActionEvent e)
                                                      {
                                                      JComboBox u=(JComboBox) e.getSource();
                                                      String sunits=(String) u.getSelectedItem();
                                                      caller.setNativeUnits(UnitsFactory.MakeUnits(sunits));
                                                      refreshText();
                                                      caller.setText(texts[0],fx,caller.toNativeUnits(owner.min));
                                                      caller.setText(texts[1],fx,caller.toNativeUnits(owner.max));
                                                      if (!owner.isConstrained())
                                                      caller.setText(texts[2],fx,caller.toNativeUnits(owner.step));
                                                      caller.setText(texts[3],fx,caller.toNativeUnits(owner.tol));
                                                      caller.setText(texts[4],fx,caller.toNativeUnits(owner.uncert));
                                                      }       
                                       }
                                      );

                                      (pedialog.getContentPane()).add(dp,BorderLayout.CENTER);

                                      JPanel  dp3=new JPanel();
                                      dp3.setLayout(new FlowLayout(FlowLayout.LEFT));
                                      JButton button = new JButton("OK");
                                      dp3.add(button);
                                      button.addActionListener(new ActionListener() { 
                                       public void    actionPerformed(ActionEvent e)
                                                      { 
                                                      pedialog.dispose(); 
                                                      }
                                                                               }
                                                               );
                                      pedialog.addWindowListener(new WindowAdapter()
                                       {      
                                       public void    windowClosing(WindowEvent e)
                                                      { 
                                                      pedialog.dispose(); 
                                                      }

                                       }
                                      );

                                      (pedialog.getContentPane()).add(dp3,BorderLayout.SOUTH);

                                      // The dialog is packed and centred before it is shown; show
                                      // blocks because the dialog is modal.
                                      pedialog.pack();
                                      Recenter.ScreenCenter(pedialog,null);
                                      pedialog.show();

                                     }
                                   }
                                 );

                                 }

                  /**
                   * Creates the Fit checkbox once, then ticks it exactly when the owner is not
                   * fixed. The item listener is removed during the sync and added back after, so
                   * setSelected here does not call toFixed or toVariable and re-enter refresh.
                   */
                  void           buildModeSelector()
                                 {
                                 if (selector==null)
                                   {
                                    selector = new JCheckBox("Fit");
                                    selector.setToolTipText("Select to enable this parameter to vary");
                                    selector.setEnabled(true);
                                   }


                                 if (sl!=null) selector.removeItemListener(sl);

                                 if (owner.isFixed())
                                selector.setSelected(false);
                                 else
                                selector.setSelected(true);

                                 if (sl==null)
                                     sl=new ModeSelectorListener();

                                 selector.addItemListener(sl);
                                 }

                  /**
                   * "INDEF" in any letter case gives the sentinel. Text that Double.valueOf
                   * rejects raises an error dialog and restores old; for example, "abc" with old
                   * 2.5 resets the field to 2.5 and returns 2.5.
                   */
                  final double   getFromTextField(JTextField tf,ActionEvent e,double old)
                                 {
                                 double  rv;
                                 String s=tf.getText();

                                 if (s.compareToIgnoreCase("INDEF")==0)
                                   {
                                    rv=-1.1E70;
                                    owner.setText(tf,fx,rv);
                                    return rv;
                                   }

                                 try 
                                    {                  
                                    rv=Double.valueOf(s).doubleValue();
                                    }
                                 catch(NumberFormatException ex)
                                      { 
                                       new ErrorDialog
                                      (ex.toString());
                                        rv=old;
                                       owner.setText(tf,fx,rv);
                                      }
                                 return rv;
                                 }

                  /**
                   * Called through refreshGUI; rewrites the value and error, resyncs the checkbox
                   * and revalidates the layout.
                   */
                  void           refresh()
                                 {
                                 this.refreshText();

                                   if (owner.error==-1.1E70)
                                   elabel.setText("INDEF");
                                 else
                                   elabel.setText((new Float(owner.error)).toString());

                                 this.buildModeSelector();
                                 this.revalidate();
                                 }

                  /**
                   * A constrained value is shown in blue exactly as stored, in constraint space;
                   * an unconstrained one is shown in black, converted to native units.
                   */
                  final void     refreshText()
                                 {
                                 if (owner.isConstrained())
                                   {
                                    text.setForeground(Color.blue);
                                    owner.setText(text,fx,owner.value);
                                   } 
                                 else
                                   {
                                    text.setForeground(Color.black);
                                    owner.setText(text,fx,caller.toNativeUnits(owner.value));
                                   } 
                                  }

                  /**
                   * Unticking Fit fixes the parameter and ticking it makes the parameter variable;
                   * both refresh the panel when notify is on.
                   */
                  private  class ModeSelectorListener implements ItemListener, Serializable
                            {
                            ModeSelectorListener() 
                               { 
                               }

                            public void   itemStateChanged(ItemEvent e)
                                          { 
                                          if (e.getStateChange()==e.DESELECTED)
                                              owner.toFixed();
                                          else
                                              owner.toVariable();
                                          }
                            }
                  
                  /**
                   * Applies a number typed into the main value field.
                   */
                  private  class TextListener implements ActionListener, Serializable
                            {
                            TextListener() 
                               { 
                               }

                            public void   actionPerformed(ActionEvent e)
                                          {
                                          // The fallback for unreadable text is the value as
                                          // currently displayed, in the same space as the typed
                                          // number.
                                          double  rv=getFromTextField(text,e,owner.isConstrained() ? owner.value : caller.toNativeUnits(owner.value));
                                          // from_gui lets the typed value through even when fixed
                                          // and keeps a constrained value from being remapped; it
                                          // is cleared after the try so later calls from code
                                          // behave normally.
                                          owner.from_gui=true;
                                          try {
                                              
                                               if (owner.isConstrained())
                                                   owner.setValue(rv);
                                               else
                                                   owner.setValue(caller.toStandardUnits(rv));
                                              }
                                          catch (Exception ex)
                                                { 
                                                 // When setValue throws, a dialog reports it and the
                                                 // field is redrawn from the stored value.
                                                 new ErrorDialog(ex.toString());
                                                 refreshText();
                                                }
                                                owner.from_gui=false;
                                          }
                            }
                  }

}
